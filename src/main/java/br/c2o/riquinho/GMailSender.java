package br.c2o.riquinho;

import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Envia e-mail em texto puro por SMTP com o login dado. O servidor é o SMTP do Gmail; as chaves
 * mail.* do próprio JavaMail dadas como propriedades do sistema apontam para outro servidor.
 */
public class GMailSender extends Authenticator {

	private String user;
	private String password;
	private Session session;

	public GMailSender(String user, String password) {
		this.user = user;
		this.password = password;

		Properties props = new Properties();
		props.setProperty("mail.transport.protocol", "smtp");
		props.setProperty("mail.smtp.host", "smtp.gmail.com");
		props.setProperty("mail.smtp.port", "465");
		props.setProperty("mail.smtp.ssl.enable", "true");
		props.setProperty("mail.smtp.auth", "true");
		for (String chave : System.getProperties().stringPropertyNames()) {
			if (chave.startsWith("mail."))
				props.setProperty(chave, System.getProperty(chave));
		}
		session = Session.getInstance(props, this);
	}

	@Override
	protected PasswordAuthentication getPasswordAuthentication() {
		return new PasswordAuthentication(user, password);
	}

	public synchronized void sendMail(String subject, String body, String sender, String recipients) throws Exception {
		MimeMessage message = new MimeMessage(session);
		message.setSender(new InternetAddress(sender));
		message.setFrom(new InternetAddress(sender));
		message.setSubject(subject, "UTF-8");
		message.setText(body, "UTF-8");
		message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(recipients));
		Transport.send(message);
	}
}
