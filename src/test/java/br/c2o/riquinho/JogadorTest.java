/*
 * Exercises the player screen that opens when the player name on Inicio is tapped. It covers
 * adding, picking from the list, renaming and deleting with confirmation, plus the refusals for an
 * empty name and for deleting the last player. jogadorInicio backs out to a new Inicio, whose
 * label shows which player became current.
 */
package br.c2o.riquinho;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class JogadorTest {

	static Jogador abre() {
		Inicio inicio = Aparelho.iniciaApp();
		Aparelho.toca(inicio, R.id.lblJogador, 0);
		return Aparelho.proxima(inicio);
	}

	static void nome(Jogador tela, String nome) {
		((EditText) tela.findViewById(R.id.etJogador)).setText(nome);
	}

	static ListView lista(Jogador tela) {
		// populateItems makes the ListView build its rows under Robolectric, so getCount and
		// getChildAt see what the adapter returns.
		ListView lista = tela.findViewById(R.id.mainListView);
		shadowOf(lista).populateItems();
		return lista;
	}

	/**
	 * Back starts a new Inicio, whose label is the player current when the screen was left.
	 */
	static String jogadorInicio(Jogador tela) {
		tela.onBackPressed();
		Inicio inicio = Aparelho.proxima(tela);
		return ((TextView) inicio.findViewById(R.id.lblJogador)).getText().toString();
	}

	@Test
	public void adicionaEscolheERenomeiaEVoltarTornaAtual() {
		Jogador tela = abre();
		assertEquals("Jogador 1", ((EditText) tela.findViewById(R.id.etJogador)).getText().toString());
		nome(tela, "Ana");
		Aparelho.toca(tela, R.id.btAdicionar, 0);
		nome(tela, "Bia");
		Aparelho.toca(tela, R.id.btAdicionar, 0);
		// Three rows: the player made at install plus the two added ones.
		assertEquals(3, lista(tela).getCount());

		// Tapping row 1 loads that player's name into the edit field, which btEditar then saves as
		// the new name for that row.
		shadowOf(lista(tela)).performItemClick(1);
		assertEquals("Ana", ((EditText) tela.findViewById(R.id.etJogador)).getText().toString());
		nome(tela, "Ana Maria");
		Aparelho.toca(tela, R.id.btEditar, 0);
		assertEquals("Ana Maria", ((TextView) lista(tela).getChildAt(1)).getText().toString());
		// The renamed row is also the player Inicio shows after Back.
		assertEquals("Ana Maria", jogadorInicio(tela));
	}

	@Test
	public void recusaNomeVazioEUltimoJogadorEExcluiComConfirmacao() {
		Jogador tela = abre();
		nome(tela, "");
		Aparelho.toca(tela, R.id.btAdicionar, 0);
		assertEquals("Favor preencher o nome do Jogador.", ShadowToast.getTextOfLatestToast());
		assertEquals(1, lista(tela).getCount());
		// Editing with the empty name is refused in the same way and leaves the list unchanged.
		Aparelho.toca(tela, R.id.btEditar, 0);
		assertEquals(1, lista(tela).getCount());

		Aparelho.toca(tela, R.id.btExcluir, 0);
		assertEquals("Não é possível excluir\no último jogador.", ShadowToast.getTextOfLatestToast());

		nome(tela, "Ana");
		Aparelho.toca(tela, R.id.btAdicionar, 0);
		// Picks row 0, the first player, and confirms the deletion with the dialog's positive
		// button, then idles the looper so the work the click posts runs.
		shadowOf(lista(tela)).performItemClick(0);
		Aparelho.toca(tela, R.id.btExcluir, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("Jogador excluído com sucesso...", ShadowToast.getTextOfLatestToast());
		assertEquals(1, lista(tela).getCount());
		// With the first player gone, the player that remains becomes current.
		assertEquals("Ana", jogadorInicio(tela));
	}
}
