/*
 * Tests the suggestion screen. Its send button appears only when all five fields hold text, and a
 * sent suggestion is stored across tb_perguntas, tb_sugerir and tb_perg_vista and mailed. Without
 * a network a Wi Fi dialog is offered and the question still enters the game. Mail goes to a local
 * GreenMail SMTP server: GMailSender copies every mail.* system property over its Gmail defaults,
 * so the test sets host, port and SSL before sending and clears them afterwards.
 */
package br.c2o.riquinho;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;

import java.nio.charset.StandardCharsets;

import com.icegreen.greenmail.configuration.GreenMailConfiguration;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import jakarta.mail.internet.MimeMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SugerirTest {

	/**
	 * The question, the right answer and three wrong answers, in the order preenche fills them
	 * from its arguments.
	 */
	static final int[] CAMPOS = { R.id.srP, R.id.srRC, R.id.srRD, R.id.srR1, R.id.srR2 };

	static void preenche(Sugerir tela, String... textos) {
		for (int i = 0; i < CAMPOS.length; i++)
			((EditText) tela.findViewById(CAMPOS[i])).setText(textos[i]);
	}

	static int botao(Sugerir tela) {
		// The send button's visibility: VISIBLE or INVISIBLE.
		return tela.findViewById(R.id.btSR).getVisibility();
	}

	@Test
	public void sugestaoGuardadaEEnviadaAoServidorLocal() throws Exception {
		// Port 0 lets the server pick a free port, which is read back below, and authentication is
		// off so the sender's login is not checked.
		GreenMail smtp = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP))
				.withConfiguration(GreenMailConfiguration.aConfig().withDisabledAuthentication());
		smtp.start();
		// Set before any GMailSender is created, since its constructor copies these into the
		// session.
		System.setProperty("mail.smtp.host", "127.0.0.1");
		System.setProperty("mail.smtp.port", String.valueOf(smtp.getSmtp().getPort()));
		System.setProperty("mail.smtp.ssl.enable", "false");
		try {
			Inicio inicio = Aparelho.iniciaApp();
			// Adds a device account, whose name becomes the mail's From address.
			shadowOf(AccountManager.get(inicio)).addAccount(new Account("ana@mail.example", "com.google"));
			Sugerir tela = Aparelho.menu(inicio, R.id.p5);
			preenche(tela, "Qual é a cor do céu?", "Azul", "Verde", "Roxo", "Preto");
			Aparelho.toca(tela, R.id.btSR, 0);

			assertEquals("OBRIGADO pela sua Sugestão.", ShadowToast.getTextOfLatestToast());
			assertEquals("", ((EditText) tela.findViewById(R.id.srP)).getText().toString());
			assertEquals(View.INVISIBLE, botao(tela));
			// The suggestion is stored upper-cased: right answer AZUL, category cie, n 1 and
			// j_rowid 1, with the current player's name, joined across the three tables by the
			// question's rowid.
			assertEquals("AZUL|cie|1|Jogador 1|1", Aparelho.consulta(tela, "select rc||'|'||c||'|'||n||'|'||snome||'|'||j_rowid "
					+ "from tb_perguntas, tb_sugerir, tb_perg_vista where p = 'QUAL É A COR DO CÉU?' and s_jid = tb_perguntas.rowid and p_rowid = tb_perguntas.rowid"));

			MimeMessage[] recebidas = smtp.getReceivedMessages();
			assertEquals(1, recebidas.length);
			assertTrue(recebidas[0].getSubject().startsWith("Sugestão de pergunta"));
			assertEquals("ana@mail.example", recebidas[0].getFrom()[0].toString());
			// Reads the body as UTF-8 and turns CRLF into LF, so the multi-line contains check
			// does not depend on line endings.
			String corpo = new String(recebidas[0].getInputStream().readAllBytes(), StandardCharsets.UTF_8).replace("\r\n", "\n");
			assertTrue(corpo, corpo.contains("Pergunta: QUAL É A COR DO CÉU?\nResposta certa: AZUL\nResposta errada: VERDE"));
		} finally {
			// Stops the server and clears the properties even when an assertion fails, so later
			// tests in the same JVM get GMailSender's own settings.
			smtp.stop();
			System.clearProperty("mail.smtp.host");
			System.clearProperty("mail.smtp.port");
			System.clearProperty("mail.smtp.ssl.enable");
		}
	}

	@Test
	public void botaoSoApareceComOsCincoCamposPreenchidos() {
		Sugerir tela = Aparelho.menu(Aparelho.iniciaApp(), R.id.p5);
		assertEquals(View.INVISIBLE, botao(tela));
		// A field of spaces counts as empty, so the button stays hidden until that field gets real
		// text, and clearing any field hides it again.
		preenche(tela, "Pergunta?", "Certa", "Errada", "   ", "Outra");
		assertEquals(View.INVISIBLE, botao(tela));
		((EditText) tela.findViewById(R.id.srR1)).setText("Mais");
		assertEquals(View.VISIBLE, botao(tela));
		((EditText) tela.findViewById(R.id.srRC)).setText("");
		assertEquals(View.INVISIBLE, botao(tela));
	}

	@Test
	public void semRedeOfereceWifiGuardaEPerguntaApareceNoJogo() {
		Inicio inicio = Aparelho.iniciaApp();
		// With the default network off, opening the screen shows the Wi Fi dialog; its negative
		// button dismisses it, and the suggestion is still accepted.
		shadowOf((ConnectivityManager) inicio.getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);
		Sugerir tela = Aparelho.menu(inicio, R.id.p5);
		assertEquals("Wi Fi", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		JogoTest.clica(DialogInterface.BUTTON_NEGATIVE);
		preenche(tela, "Qual é a cor do céu?", "Azul", "Verde", "Roxo", "Preto");
		Aparelho.toca(tela, R.id.btSR, 0);
		assertEquals("OBRIGADO pela sua Sugestão.", ShadowToast.getTextOfLatestToast());

		tela.onBackPressed();
		Jogo jogo = JogoTest.joga(Aparelho.proxima(tela));
		// Plays at most 200 games, each ended by a wrong answer, until the suggested question
		// comes up, which shows a toast naming the player who suggested it.
		for (int i = 0; i < 200 && !"QUAL É A COR DO CÉU?".equals(JogoTest.texto(jogo, R.id.pergunta)); i++) {
			JogoTest.responde(jogo, "rd");
			JogoTest.clica(DialogInterface.BUTTON_POSITIVE);
		}
		assertEquals("QUAL É A COR DO CÉU?", JogoTest.texto(jogo, R.id.pergunta));
		assertEquals("Pergunta sugerida por Jogador 1", ShadowToast.getTextOfLatestToast());
	}
}
