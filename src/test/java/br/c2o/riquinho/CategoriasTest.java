/*
 * Drives the categories screen through the side menu. It checks that switching one category off is
 * stored in tb_config, survives reopening the screen and keeps that category's questions out of a
 * game, and that a second category can't be switched off.
 */
package br.c2o.riquinho;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.widget.ImageButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CategoriasTest {

	/**
	 * Resource id the button's drawable was created from, which tells the sim and nao images
	 * apart.
	 */
	static int imagem(Categorias tela, int id) {
		return shadowOf(((ImageButton) tela.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	static String config(Categorias tela) {
		// Joins the six flags in this column order, so "NSSSSS" means only cie is off.
		return Aparelho.consulta(tela, "select cie||esp||geo||lit||tec||var from tb_config");
	}

	@Test
	public void categoriaDesligadaFicaForaDoJogo() {
		Categorias tela = Aparelho.menu(Aparelho.iniciaApp(), R.id.p3);
		Aparelho.toca(tela, R.id.btSimCIE, 0);
		assertEquals("NSSSSS", config(tela));
		tela.onBackPressed();
		// Back starts a new Inicio, and the screen is reopened from it so the off state is read
		// back from the database.
		tela = Aparelho.menu(Aparelho.proxima(tela), R.id.p3);
		assertEquals(R.drawable.nao, imagem(tela, R.id.btSimCIE));
		assertEquals(R.drawable.sim, imagem(tela, R.id.btSimESP));

		tela.onBackPressed();
		Jogo jogo = JogoTest.joga(Aparelho.proxima(tela));
		// Twenty games, each ended by a wrong answer and restarted with the positive button, with
		// the shown question's category checked every time.
		for (int i = 0; i < 20; i++) {
			assertNotEquals("cie", Aparelho.consulta(jogo, "select c from tb_perguntas where p = ?", JogoTest.texto(jogo, R.id.pergunta)));
			JogoTest.responde(jogo, "rd");
			JogoTest.clica(DialogInterface.BUTTON_POSITIVE);
		}
	}

	@Test
	public void soUmaCategoriaPodeSerDesligada() {
		Categorias tela = Aparelho.menu(Aparelho.iniciaApp(), R.id.p3);
		Aparelho.toca(tela, R.id.btSimGEO, 0);
		Aparelho.toca(tela, R.id.btSimTEC, 0);
		// The second toggle is refused with a toast and TEC stays on; switching GEO back on makes
		// all six S again.
		assertEquals("É permitido desmarcar\n apenas 1 categoria", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.sim, imagem(tela, R.id.btSimTEC));
		assertEquals("SSNSSS", config(tela));
		Aparelho.toca(tela, R.id.btSimGEO, 0);
		assertEquals("SSSSSS", config(tela));
	}
}
