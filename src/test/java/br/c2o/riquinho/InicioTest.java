/*
 * Checks the start screen. The splash leaves the database on disk and Inicio shows the first
 * player, the side menu slides the content by its left margin and opens the other screens, and the
 * help and about screens show and close. Each menu tap waits 400 ms for the slide to finish before
 * the next check.
 */
package br.c2o.riquinho;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class InicioTest {

	@Test
	public void splashInstalaBancoEAbreInicioComJogador() {
		Inicio inicio = Aparelho.iniciaApp();
		// A database file of nonzero length shows that the splash wrote it before Inicio opened.
		assertTrue(inicio.getDatabasePath("db_riquinho.db").length() > 0);
		assertEquals("Jogador 1", ((TextView) inicio.findViewById(R.id.lblJogador)).getText().toString());
	}

	static int margem(Inicio inicio) {
		// Left margin of the content view: negative while the menu is closed and 0 once it is
		// open.
		return ((LinearLayout.LayoutParams) inicio.findViewById(R.id.content).getLayoutParams()).leftMargin;
	}

	@Test
	public void menuAbreFechaEAbreTelasComOJogadorAtual() {
		Inicio inicio = Aparelho.iniciaApp();
		int fechado = margem(inicio);
		assertTrue(fechado < 0);
		Aparelho.toca(inicio, R.id.menu_button, 400);
		assertEquals(0, margem(inicio));
		// The menu items take clicks only once the menu has opened.
		assertTrue(inicio.findViewById(R.id.p1).isClickable());
		Aparelho.toca(inicio, R.id.menu_button, 400);
		assertEquals(fechado, margem(inicio));
		// Opens the menu once more so that the key handler's Back can be shown to close it again.
		Aparelho.toca(inicio, R.id.menu_button, 400);
		inicio.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
		assertEquals(fechado, margem(inicio));
		// p6 starts an ACTION_VIEW intent for a store page instead of one of the app's screens.
		Aparelho.toca(inicio, R.id.p6, 400);
		Intent loja = shadowOf(inicio).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, loja.getAction());
		assertEquals("https://play.google.com/store/apps/details?id=br.gac.cores", loja.getDataString());

		// The player screen gets the current player's name and id 1 as intent extras.
		Jogador jogador = Aparelho.menu(inicio, R.id.p2);
		assertEquals("Jogador 1", jogador.getIntent().getStringExtra("nome"));
		assertEquals(1, jogador.getIntent().getLongExtra("id", 0));
	}

	@Test
	public void ajudaMostraTextoEVoltaAoInicio() {
		Ajuda ajuda = Aparelho.menu(Aparelho.iniciaApp(), R.id.p4);
		assertEquals("Como jogar", ((TextView) ajuda.findViewById(R.id.titComoJogar)).getText().toString());
		assertTrue(((TextView) ajuda.findViewById(R.id.titGuru)).getText().toString().startsWith("Guru"));
		// Back from help starts Inicio, as Ajuda.onBackPressed does with the clear-top and
		// single-top flags.
		ajuda.onBackPressed();
		assertTrue(Aparelho.proxima(ajuda) instanceof Inicio);
	}

	@Test
	public void sobreMostraVersaoEFecha() {
		Inicio inicio = Aparelho.iniciaApp();
		Aparelho.toca(inicio, R.id.menu_button, 400);
		// p10 opens a dialog on Inicio rather than another activity, so no wait or proxima is
		// needed.
		Aparelho.toca(inicio, R.id.p10, 0);
		AlertDialog sobre = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Riquinho versão 1.0", ((TextView) sobre.findViewById(R.id.txtTit)).getText().toString());
		sobre.findViewById(R.id.btFechar).performClick();
		assertFalse(sobre.isShowing());
	}
}
