package br.c2o.riquinho;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InicioTest {

	@Test
	public void splashInstalaBancoEAbreInicioComJogador() {
		Inicio inicio = Aparelho.iniciaApp();
		assertTrue(inicio.getDatabasePath("db_riquinho.db").length() > 0);
		assertEquals("Jogador 1", ((TextView) inicio.findViewById(R.id.lblJogador)).getText().toString());
	}
}
