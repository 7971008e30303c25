package br.c2o.riquinho;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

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

	/** Toca no botão (ou outra view) de id dado e deixa passar o tempo dado em ms. */
	static void toca(Activity tela, int id, long ms) {
		tela.findViewById(id).performClick();
		ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
	}

	/** Abre o menu lateral de Inicio, toca no item e devolve a tela que ele abriu. */
	static <T extends Activity> T menu(Inicio inicio, int item) {
		toca(inicio, R.id.menu_button, 400);
		toca(inicio, item, 400);
		return proxima(inicio);
	}

	/** Primeira coluna da primeira linha da consulta no banco do app, ou null sem linha. */
	static String consulta(Context contexto, String sql, String... args) {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(contexto.getDatabasePath("db_riquinho.db").getPath(), null,
				SQLiteDatabase.OPEN_READONLY);
		try (Cursor c = db.rawQuery(sql, args)) {
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			db.close();
		}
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
