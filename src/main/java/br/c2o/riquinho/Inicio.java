/*
 * Shows the start screen. It loads a banner ad, animates the title, player label and play button,
 * and reads the current player from DBAdapter into tvJogador and id_jogador. A side menu sits
 * under the content panel. onClick runs the chosen menu action and then toggles the menu by
 * sliding the panel with slideMenuIn, which sets the final margin only when the slide ends.
 * chamaTelas and the play button pass the player id, and chamaTelas also the name, as extras to
 * the next activity and then finish this one, so coming back creates a new instance that reloads
 * the player.
 */
package br.c2o.riquinho;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager.NameNotFoundException;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

public class Inicio extends Activity implements OnClickListener {

	private AdView adView;
	LinearLayout menu, content;
	LinearLayout.LayoutParams contentParams;
	ImageButton menu_button;
	/**
	 * Slide parameters set in onClick before each slideMenuIn call; marginX is the left margin the
	 * content keeps after the slide.
	 */
	int animateToX = 0;
	int animateFromX;
	int marginX;
	/**
	 * True while the content is shifted right to show the menu; onKeyDown reads it to decide
	 * whether Back closes the menu.
	 */
	boolean menuOpen = false;
	Button p1, p2, p3, p4, p5, p6, p7, p8, p9, p10;
	Intent intent;
	Bundle myData;
	TranslateAnimation slide;
	TextView paragraph, tvJogador;
	ImageView img;
	TextView tvApp_name;
	DBAdapter datasource;
	/**
	 * Id of the current player, set in inicializaBanco and sent as the "id" extra to every screen
	 * started from here.
	 */
	long id_jogador;
	Cursor cursor;
	Button btJogar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.inicio);
		// Create the adView
		adView = new AdView(this, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
		adView = (AdView) this.findViewById(R.id.adView);
		// Initiate a generic request to load it with an ad
		adView.loadAd(new AdRequest());
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		Animation animationText = AnimationUtils.loadAnimation(this, R.anim.sliding_right_3);
		Animation animationSliding = AnimationUtils.loadAnimation(this, R.anim.sliding_right_4);
		tvJogador = (TextView) findViewById(R.id.lblJogador);
		tvJogador.startAnimation(animationText);
		img = (ImageView) findViewById(R.id.imagem);
		img.startAnimation(animationSliding);

		btJogar = (Button) findViewById(R.id.btJogar);
		btJogar.startAnimation(animationText);
		tvApp_name = (TextView) findViewById(R.id.app_name);
		tvApp_name.startAnimation(animationSliding);

		tvJogador.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				chamaTelas(Jogador.class);
			}
		});

		menu = (LinearLayout) findViewById(R.id.menu);
		content = (LinearLayout) findViewById(R.id.content);

		// The content is made exactly screen-wide and pulled left by the menu's width so it covers
		// the menu. A leftMargin of minus the menu width is the closed state that onClick tests
		// for.
		contentParams = (LinearLayout.LayoutParams) content.getLayoutParams();
		contentParams.width = getWindowManager().getDefaultDisplay().getWidth();
		contentParams.leftMargin = -menu.getLayoutParams().width;
		content.setLayoutParams(contentParams);

		menu_button = (ImageButton) findViewById(R.id.menu_button);
		menu_button.setOnClickListener(this);

		p1 = (Button) findViewById(R.id.p1);
		p1.setOnClickListener(this);
		p2 = (Button) findViewById(R.id.p2);
		p2.setOnClickListener(this);
		p3 = (Button) findViewById(R.id.p3);
		p3.setOnClickListener(this);
		p4 = (Button) findViewById(R.id.p4);
		p4.setOnClickListener(this);
		p5 = (Button) findViewById(R.id.p5);
		p5.setOnClickListener(this);
		p6 = (Button) findViewById(R.id.p6);
		p6.setOnClickListener(this);
		p7 = (Button) findViewById(R.id.p7);
		p7.setOnClickListener(this);
		p8 = (Button) findViewById(R.id.p8);
		p8.setOnClickListener(this);
		p9 = (Button) findViewById(R.id.p9);
		p9.setOnClickListener(this);
		p10 = (Button) findViewById(R.id.p10);
		p10.setOnClickListener(this);
		// The menu starts closed, so its buttons start unclickable; onClick enables them only when
		// it opens.
		ativaDesativaBotao(false);

		// Fills tvJogador and id_jogador, which the play button and chamaTelas read later.
		inicializaBanco();

		btJogar.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				btJogar.setText("Carregando!!! aguarde...");
				// All database work happens in one open/close. EliminaJogadasExcedente is called
				// first, and inseriPerguntasVistasJogador(id, 0) runs only when
				// contaPerguntasVistas returns false, before Jogo starts with the player id.
				datasource.open();
				datasource.EliminaJogadasExcedente(id_jogador);
				boolean flag = datasource.contaPerguntasVistas(id_jogador);
				if (!flag) {
					datasource.inseriPerguntasVistasJogador(id_jogador, 0);
				}
				datasource.close();
				Intent intent = new Intent(Inicio.this, Jogo.class);
				myData = new Bundle();
				myData.putLong("id", id_jogador);
				intent.putExtras(myData);
				startActivity(intent);
				finish();
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		adView.destroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		// Back only closes an open menu, sliding the content from 0 to minus the menu width and
		// keeping that margin; in every other case the default key handling runs and its result is
		// returned.
		if (keyCode == KeyEvent.KEYCODE_BACK && menuOpen) {
			slideMenuIn(0, -menu.getLayoutParams().width, -menu.getLayoutParams().width);
			menuOpen = false;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	public void onClick(View v) {
		// Each listed button starts its action. Ids with no case, such as menu_button, only toggle
		// the menu below. Buttons that call finish still run the toggle on the way out.
		switch (v.getId()) {
		case R.id.p1:
			chamaTelas(Estatisticas.class);
			break;
		case R.id.p2:
			chamaTelas(Jogador.class);
			break;
		case R.id.p3:
			intent = new Intent(this, Categorias.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			finish();
			break;
		case R.id.p4:
			intent = new Intent(this, Ajuda.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			finish();
			break;
		case R.id.p5:
			chamaTelas(Sugerir.class);
			break;
		case R.id.p10:
			Msg();
			break;
		// p6 to p9 open a store page in an external viewer and do not finish this activity.
		case R.id.p6:
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=br.gac.cores"));
			startActivity(intent);
			break;
		case R.id.p9:
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=br.correa.oliveira.rodrigues"));
			startActivity(intent);
			break;
		case R.id.p7:
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=br.gac.eureka"));
			startActivity(intent);
			break;
		case R.id.p8:
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=br.gac.numeros"));
			startActivity(intent);
			break;

		}

		// Toggle example with a menu width of 200: a closed panel has leftMargin -200, so it
		// slides from 0 to 200 and ends at margin 0. An open panel slides from 0 to -200 and ends
		// at margin -200.
		if (contentParams.leftMargin == -menu.getLayoutParams().width) {
			animateFromX = 0;
			animateToX = menu.getLayoutParams().width;
			marginX = 0;
			menuOpen = true;
			ativaDesativaBotao(true);
		} else {
			animateFromX = 0;
			animateToX = -menu.getLayoutParams().width;
			marginX = -menu.getLayoutParams().width;
			menuOpen = false;
			ativaDesativaBotao(false);
		}
		slideMenuIn(animateFromX, animateToX, marginX);

	}

	private void ativaDesativaBotao(boolean flag) {
		p1.setClickable(flag);
		p2.setClickable(flag);
		p3.setClickable(flag);
		p4.setClickable(flag);
		p5.setClickable(flag);
		p6.setClickable(flag);
		p7.setClickable(flag);
		p8.setClickable(flag);
		p9.setClickable(flag);
		p10.setClickable(flag);
	}

	public void slideMenuIn(int animateFromX, int animateToX, final int marginX) {
		// The translation is relative to the panel's current place, so both callers pass 0 as the
		// start and the margin change as the end. The real margin is set only in onAnimationEnd,
		// after the 300 ms slide.
		slide = new TranslateAnimation(animateFromX, animateToX, 0, 0);
		slide.setDuration(300); // Valor em milissegundos
		slide.setFillEnabled(true);
		slide.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				// Without setting the margin here, the panel would snap back to its old place when
				// the animation ends.
				contentParams.setMargins(marginX, 0, 0, 0);
				content.setLayoutParams(contentParams);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationStart(Animation animation) {
			}
		});

		content.startAnimation(slide);
	}

	private void chamaTelas(Class<?> cls) {

		// Sends the shown name as "nome" and the player id as "id", which Jogador reads. CLEAR_TOP
		// with SINGLE_TOP reuses a target instance already on the stack, and finish removes this
		// screen.
		intent = new Intent(this, cls);
		myData = new Bundle();
		myData.putString("nome", tvJogador.getText().toString());
		myData.putLong("id", id_jogador);
		intent.putExtras(myData);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
		finish();
	}

	private void inicializaBanco() {
		datasource = new DBAdapter(this);
		datasource.open();

		// se houver atualização de perguntas, faz no DBAdapter
		datasource.atualizaPerguntas();

		Cursor cursor = datasource.getAtualJogador();
		// Expects at least one row; only the first row's jnome and _id are used.
		cursor.moveToFirst();

		tvJogador.setText(cursor.getString(cursor.getColumnIndex("jnome")));
		id_jogador = cursor.getLong(cursor.getColumnIndex("_id"));
		cursor.close();
		datasource.close();
	}

	private void Msg() {

		final AlertDialog helpBuilder = new AlertDialog.Builder(this).create();
		PackageInfo pinfo = null;
		try {
			pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}

		LayoutInflater li = getLayoutInflater();

		@SuppressLint("InflateParams")
		View vi = li.inflate(R.layout.sobre, null);
		helpBuilder.setView(vi);

		TextView stit = (TextView) vi.findViewById(R.id.txtTit);
		// Appends a space and the installed versionName to the title text from the layout.
		stit.setText(stit.getText() + " " + pinfo.versionName);

		Button btFechar = (Button) vi.findViewById(R.id.btFechar);

		btFechar.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {
				helpBuilder.dismiss();
			}
		});

		helpBuilder.show();
	}
}
