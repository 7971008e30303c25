/*
 * Plays the quiz screen by reading the answers from tb_perguntas. botao uses the shown question
 * text to find the button holding the right answer (rc) or a wrong one (rd, r1, r2), and responde
 * taps it and lets 3 s pass so the answer is checked and the next question or the end dialog
 * appears. The tests cover the prize ladder, the scores and counters saved when a game ends, the
 * three one-time helps, the backgrounds up to the million and the audio setting. joga, texto,
 * responde and clica are also used by the tests of the other screens.
 */
package br.c2o.riquinho;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class JogoTest {

	/**
	 * The four answer buttons in screen order, searched by botao.
	 */
	static final int[] RESPOSTAS = { R.id.resp1, R.id.resp2, R.id.resp3, R.id.resp4 };

	static Jogo joga() {
		return joga(Aparelho.iniciaApp());
	}

	/** Toca em Jogar no Inicio dado e devolve o jogo aberto. */
	static Jogo joga(Inicio inicio) {
		Aparelho.toca(inicio, R.id.btJogar, 0);
		return Aparelho.proxima(inicio);
	}

	static String texto(Jogo jogo, int id) {
		return ((TextView) jogo.findViewById(id)).getText().toString();
	}

	/**
	 * O último prêmio posto no TextSwitcher. A sombra do ViewAnimator no Robolectric guarda o filho
	 * mostrado à parte, e o TextSwitcher então escreve todo texto no seu segundo filho.
	 */
	static String premio(Jogo jogo) {
		return ((TextView) ((TextSwitcher) jogo.findViewById(R.id.tswitcher)).getChildAt(1)).getText().toString();
	}

	/** O botão cuja resposta é a coluna dada (rc, rd, r1, r2) da pergunta mostrada. */
	static int botao(Jogo jogo, String coluna) {
		// The answer is matched by exact text against each button; if no button shows it, the
		// error names the missing answer.
		String resposta = Aparelho.consulta(jogo, "select " + coluna + " from tb_perguntas where p = ?", texto(jogo, R.id.pergunta));
		for (int id : RESPOSTAS)
			if (texto(jogo, id).equals(resposta))
				return id;
		throw new AssertionError("resposta não mostrada: " + resposta);
	}

	static int fundo(Jogo jogo) {
		// Resource id of ll_1's background, used to follow the background from round to round.
		return shadowOf(jogo.findViewById(R.id.ll_1).getBackground()).getCreatedFromResId();
	}

	static void responde(Jogo jogo, String coluna) {
		// 3000 ms covers the 1800 ms after which the right and wrong buttons are colored and the
		// further 1200 ms before the next step.
		Aparelho.toca(jogo, botao(jogo, coluna), 3000);
	}

	static void clica(int botao) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(botao).performClick();
		// Idles the looper so that the work posted by the dialog button runs before the next
		// assertion.
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void acertaEErraGuardaPlacarEEstatisticas() {
		Jogo jogo = joga();
		// One right answer moves the shown prize from R$ 1.000 to R$ 2.000.
		assertEquals("R$ 1.000", premio(jogo));
		responde(jogo, "rc");
		assertEquals("R$ 2.000", premio(jogo));

		int errada = botao(jogo, "rd");
		int certa = botao(jogo, "rc");
		// After 1800 ms the chosen wrong button is red and the right one green; 1200 ms more
		// brings up the end dialog.
		Aparelho.toca(jogo, errada, 1800);
		assertEquals(R.drawable.red_button, shadowOf(jogo.findViewById(errada).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.green_button, shadowOf(jogo.findViewById(certa).getBackground()).getCreatedFromResId());
		ShadowLooper.idleMainLooper(1200, TimeUnit.MILLISECONDS);
		ShadowAlertDialog fim = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("Terminou!!!", fim.getTitle().toString());
		// A wrong answer pays the step below the prize shown: R$ 2.000 showing pays R$ 1.000, and
		// below, R$ 1.000 showing pays R$ 0,00.
		assertEquals("Você ganhou R$ 1.000,00", fim.getMessage().toString());
		assertEquals("1000", Aparelho.consulta(jogo, "select placar from tb_partidas where p_jid = 1"));
		// Player row 1 now holds qtd_p 2 and qtd_a 1 for two answers with one right, qtd_m 0 (the
		// million test raises it to 1) and hs 1000.
		assertEquals("2|1|0|1000", Aparelho.consulta(jogo, "select qtd_p||'|'||qtd_a||'|'||qtd_m||'|'||hs from tb_jogador where rowid = 1"));

		String pergunta = texto(jogo, R.id.pergunta);
		// The positive button starts a new game with another question and the prize back at R$
		// 1.000.
		clica(DialogInterface.BUTTON_POSITIVE);
		assertNotEquals(pergunta, texto(jogo, R.id.pergunta));
		assertEquals("R$ 1.000", premio(jogo));
		responde(jogo, "r1");
		assertEquals("Você ganhou R$ 0,00", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// The negative button finishes the game and starts Inicio.
		clica(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(jogo.isFinishing());
		assertTrue(Aparelho.proxima(jogo) instanceof Inicio);
	}

	@Test
	public void ajudasValemUmaVezPorJogo() {
		Jogo jogo = joga();
		String certa = texto(jogo, botao(jogo, "rc"));
		// The audience help shows the right answer's text in a dialog, and afterwards its button
		// no longer takes clicks.
		Aparelho.toca(jogo, R.id.btpessoas_on, 0);
		assertEquals(certa, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertFalse(jogo.findViewById(R.id.btpessoas_on).isClickable());

		int r1 = botao(jogo, "r1"), r2 = botao(jogo, "r2");
		// 50/50 hides the buttons holding r1 and r2 and leaves the right answer and rd visible.
		Aparelho.toca(jogo, R.id.bt50_50, 0);
		for (int id : RESPOSTAS)
			assertEquals(id == r1 || id == r2 ? View.INVISIBLE : View.VISIBLE, jogo.findViewById(id).getVisibility());
		assertFalse(jogo.findViewById(R.id.bt50_50).isClickable());

		String pergunta = texto(jogo, R.id.pergunta);
		// Skip changes the question without raising the prize.
		Aparelho.toca(jogo, R.id.btavancar_on, 0);
		assertNotEquals(pergunta, texto(jogo, R.id.pergunta));
		assertFalse(jogo.findViewById(R.id.btavancar_on).isClickable());
		assertEquals("R$ 1.000", premio(jogo));
	}

	@Test
	public void dezesseisAcertosGanhamOMilhao() {
		Jogo jogo = joga();
		// Rounds 1 to 5 use fundo_jogo, 6 to 10 fundo_config and 11 to 15 fundo_splash; for round
		// 7, (7-1)/5 = 1 picks fundo_config. After 15 right answers the 16th question shows
		// fundo_inicio at R$ 1.000.000.
		int[] fundos = { R.drawable.fundo_jogo, R.drawable.fundo_config, R.drawable.fundo_splash };
		for (int i = 1; i < 16; i++) {
			assertEquals(fundos[(i - 1) / 5], fundo(jogo));
			responde(jogo, "rc");
		}
		assertEquals(R.drawable.fundo_inicio, fundo(jogo));
		assertEquals("R$ 1.000.000", premio(jogo));
		// At the million question none of the three helps takes clicks.
		assertFalse(jogo.findViewById(R.id.btpessoas_on).isClickable());
		assertFalse(jogo.findViewById(R.id.bt50_50).isClickable());
		assertFalse(jogo.findViewById(R.id.btavancar_on).isClickable());
		MediaPlayer[] som = { null };
		// Keeps the last MediaPlayer created, so its state can be checked after the win dialog
		// closes.
		ShadowMediaPlayer.setCreateListener((player, sombra) -> som[0] = player);
		responde(jogo, "rc");
		AlertDialog taca = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Congratulações !!!", shadowOf(taca).getTitle().toString());
		// The million is saved as the score and counted once in qtd_m.
		assertEquals("1000000", Aparelho.consulta(jogo, "select max(placar) from tb_partidas"));
		assertEquals("1", Aparelho.consulta(jogo, "select qtd_m from tb_jogador where rowid = 1"));
		clica(DialogInterface.BUTTON_POSITIVE);
		// Closing the win dialog leaves that player released (END).
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(som[0]).getState());
	}

	@Test
	public void voltarGuardaOPremioAnteriorEAudioFicaGuardado() {
		Jogo jogo = joga();
		MediaPlayer[] som = { null };
		ShadowMediaPlayer.setCreateListener((player, sombra) -> som[0] = player);
		responde(jogo, "rc");
		responde(jogo, "rc");
		// Turning audio off is written to tb_config at once, and a later game reads it back as
		// unchecked.
		Aparelho.toca(jogo, R.id.btAudio, 0);
		assertEquals("N", Aparelho.consulta(jogo, "select audio from tb_config"));
		// Back mid-game releases the sound and saves 2000 as the score after two right answers.
		jogo.onBackPressed();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(som[0]).getState());
		assertEquals("2000", Aparelho.consulta(jogo, "select placar from tb_partidas"));
		Jogo outro = joga(Aparelho.proxima(jogo));
		assertFalse(((ToggleButton) outro.findViewById(R.id.btAudio)).isChecked());
		int[] sons = { 0 };
		// Counts the players created from here on: none while audio is off, one after it is
		// switched back on.
		ShadowMediaPlayer.setCreateListener((player, sombra) -> sons[0]++);
		responde(outro, "rc");
		assertEquals(0, sons[0]);
		Aparelho.toca(outro, R.id.btAudio, 0);
		responde(outro, "rc");
		assertEquals(1, sons[0]);

		// Voltar logo depois de responder: a conferência pendente não roda mais.
		Aparelho.toca(outro, botao(outro, "rd"), 0);
		outro.onBackPressed();
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertEquals(1, sons[0]);
		// Only the two games left by Back are saved; the pending wrong answer adds neither a sound
		// nor a row.
		assertEquals("2", Aparelho.consulta(outro, "select count(*) from tb_partidas"));
	}
}
