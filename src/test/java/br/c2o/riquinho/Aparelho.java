package br.c2o.riquinho;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * A parte do aparelho nos testes e no lançador: registra o som para o MediaPlayer do Robolectric,
 * abre o app pela Splash e segue para a tela que cada uma abre.
 */
class Aparelho {

	static Inicio iniciaApp() {
		ShadowMediaPlayer.setMediaInfoProvider(fonte -> new ShadowMediaPlayer.MediaInfo(300, 0));
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		return proxima(splash);
	}

	/** Cria, como o sistema faria, a tela que a activity dada abriu por último. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T proxima(Activity de) {
		Intent intent = shadowOf(de).getNextStartedActivity();
		try {
			Class<T> classe = (Class<T>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(classe, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}
}
