/*
 * Plays games or writes them straight into the database, then checks the statistics screen for the
 * current player and for another player, and checks the chart opened from it. The screen is read
 * as one pipe-joined string of seven labels, and the chart is read through the single series of
 * its XYPlot. The first test relies on the game flow shown in JogoTest, where a wrong answer ends
 * a game and saves its prize.
 */
package br.c2o.riquinho;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.androidplot.xy.XYPlot;
import com.androidplot.xy.XYSeries;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EstatisticasTest {

	/**
	 * Joins the labels in the order of ids, each followed by '|', so one assertEquals checks the
	 * whole screen.
	 */
	static String valores(Activity tela) {
		int[] ids = { R.id.lblJogador, R.id.vlrQtdPerguntas, R.id.vlrPerguntasVistas, R.id.vlrPercentualAcertos,
				R.id.vlrVezesMilhao, R.id.vlrMaiorPlacar, R.id.vlrPremioMedio };
		StringBuilder s = new StringBuilder();
		for (int id : ids)
			s.append(((TextView) tela.findViewById(id)).getText()).append('|');
		return s.toString();
	}

	/** Toca no nome do jogador e escolhe, no diálogo, o jogador da posição dada. */
	static void escolhe(Estatisticas tela, int posicao) {
		// The dialog's radio buttons are in player order, position 0 being the first player.
		Aparelho.toca(tela, R.id.lblJogador, 0);
		((RadioGroup) ShadowDialog.getLatestDialog().findViewById(R.id.RadioGroup01)).getChildAt(posicao).performClick();
	}

	static Grafico grafico(Estatisticas tela) {
		Aparelho.toca(tela, R.id.btImgGrafico, 0);
		return Aparelho.proxima(tela);
	}

	static XYSeries serie(Grafico grafico) {
		return ((XYPlot) grafico.findViewById(R.id.xyplot)).getSeriesSet().iterator().next();
	}

	@Test
	public void estatisticasEGraficoDosJogosSalvos() {
		Jogo jogo = JogoTest.joga();
		JogoTest.responde(jogo, "rc");
		JogoTest.responde(jogo, "rc");
		JogoTest.responde(jogo, "rd");
		JogoTest.clica(DialogInterface.BUTTON_POSITIVE);
		JogoTest.responde(jogo, "rc");
		JogoTest.responde(jogo, "rd");
		JogoTest.clica(DialogInterface.BUTTON_NEGATIVE);
		Estatisticas tela = Aparelho.menu(Aparelho.<Inicio>proxima(jogo), R.id.p1);
		// Five questions seen with three right answers gives 60%, and 2000 is the larger of the
		// two saved prizes.
		assertEquals("Jogador 1|54|5|60%|0x|R$ 2000|R$ 1000|", valores(tela));

		Grafico grafico = grafico(tela);
		XYSeries serie = serie(grafico);
		// One point per saved game, oldest first: 2000 from the first game, then 1000 from the
		// second.
		assertEquals(2, serie.size());
		assertEquals(2000, serie.getY(0).intValue());
		assertEquals(1000, serie.getY(1).intValue());

		// Back from the chart starts a fresh Estatisticas showing the same values, and Back from
		// that starts Inicio.
		grafico.onBackPressed();
		tela = Aparelho.proxima(grafico);
		assertEquals("Jogador 1|54|5|60%|0x|R$ 2000|R$ 1000|", valores(tela));
		tela.onBackPressed();
		assertTrue(Aparelho.proxima(tela) instanceof Inicio);
	}

	@Test
	public void outroJogadorSemJogosZerosGraficoRecusadoEUltimos15() {
		Inicio inicio = Aparelho.iniciaApp();
		DBAdapter banco = new DBAdapter(inicio);
		banco.open();
		// A second player with no games, while all 18 games, with prizes 1000 to 18000, go to
		// player 1.
		banco.createJogador("Ana", "0", "0", "0", "0");
		for (int i = 1; i <= 18; i++)
			banco.createPartidas(1, i * 1000);
		banco.close();
		Estatisticas tela = Aparelho.menu(inicio, R.id.p1);
		assertEquals("Jogador 1|54|0|0%|0x|R$ 0|R$ 5000|", valores(tela));

		escolhe(tela, 1);
		assertEquals("Ana|54|0|0%|0x|0|R$ 0|", valores(tela));
		// With no saved games the chart button shows a toast instead of opening the chart.
		Aparelho.toca(tela, R.id.btImgGrafico, 0);
		assertEquals("Número insuficiente\n    de jogadas!!!", ShadowToast.getTextOfLatestToast());

		escolhe(tela, 0);
		XYSeries serie = serie(grafico(tela));
		// Only the last 15 of the 18 games are drawn: the first point is game 4 (4000) and the
		// last is game 18 (18000).
		assertEquals(15, serie.size());
		assertEquals(4000, serie.getY(0).intValue());
		assertEquals(18000, serie.getY(14).intValue());
	}
}
