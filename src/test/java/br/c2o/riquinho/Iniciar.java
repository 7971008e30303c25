package br.c2o.riquinho;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Lançador (fora dos testes de mvn test): abre o app no Robolectric pela activity de início do
 * manifest, deixa passar os 3 s da Splash e mostra a tela aberta e os textos dela.
 * Uso: mvn -q test -Dtest=Iniciar
 */
@RunWith(RobolectricTestRunner.class)
public class Iniciar {

	@Test
	public void iniciar() {
		Activity tela = Aparelho.iniciaApp();
		System.out.println("Tela: " + tela.getClass().getSimpleName());
		mostraTextos(tela.getWindow().getDecorView());
	}

	private static void mostraTextos(View v) {
		if (v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0)
			System.out.println("  " + ((TextView) v).getText());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				mostraTextos(((ViewGroup) v).getChildAt(i));
	}
}
