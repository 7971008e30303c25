package br.c2o.riquinho;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;

/**
 * Splash screen that shows animated logo and name, then acts as its own delayed Runnable.
 */
public class Splash extends Activity implements Runnable {

	// Declara a classe DbHelper
	DbHelper dbhelper;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		// Full screen is set after setContentView, so the layout is already in place when the flag
		// applies.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		Animation animTexto = AnimationUtils.loadAnimation(this,
				R.anim.sliding_right_3);
		Animation animImg = AnimationUtils.loadAnimation(this,
				R.anim.sliding_right_4);

		ImageView img = (ImageView) findViewById(R.id.imagem);
		img.startAnimation(animImg);

		TextView txt = (TextView) findViewById(R.id.app_name);
		txt.startAnimation(animTexto);

		// Inicializa a splach screen para o tempo determinado no método
		// postDelayed
		new Handler().postDelayed(this, 3000);

	}

	@Override
	public void run() {

		// Aguarda o tempo postado, inicializa o db e abre a activity principal
		dbhelper = new DbHelper(this);
		// Atualiza o banco de perguntas
		try {
			// The database work runs here on the main thread after the delay, so the splash stays
			// on screen until it finishes; on a failure the app closes without opening Inicio,
			// and the next start copies the database again.
			dbhelper.CriarDataBase();
		} catch (IOException e) {
			Log.e("Erro atualizar perguntas", "" + e);
			Toast.makeText(this, "Erro ao copiar o Banco de Dados!", Toast.LENGTH_LONG).show();
			finish();
			return;
		}
		// Closed before leaving so the helper opened for this one update is not left holding the
		// database.
		dbhelper.close();

		Intent geral = new Intent(this, Inicio.class);
		startActivity(geral);
		// Encerra a activity
		finish();

	}

}
