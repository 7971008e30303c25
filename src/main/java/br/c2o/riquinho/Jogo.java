/*
 * Runs one quiz game: the player answers multiple-choice questions to climb a 17-step prize ladder
 * and can use three one-time helps (the guru, 50/50 and skip). Setup goes from onCreate through
 * iniciaActivity, which loads the prize labels, the views, the SQLite data (stats, audio
 * preference, shuffled question id lists) and the first question. An answer click starts a short
 * blinking timer, whose onFinish judges the answer and sets flag. A runnable posted 2.5 s later
 * reads flag and either advances the ladder or ends the game. Scores and stats go to the database
 * through gravaPlacar on game over, on a million win and when leaving with exit.
 */
package br.c2o.riquinho;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;
import android.widget.ViewSwitcher;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Jogo extends Activity implements ViewSwitcher.ViewFactory, View.OnClickListener, Runnable  {

	/**
	 * Root layout; novaPergunta swaps its background to match the question group.
	 */
	private LinearLayout ll1;

	// admob
	private AdView adView;
	private ToggleButton audio;
	/**
	 * Whether sounds play; loaded from the database in carregaJogo and changed by the audio
	 * toggle.
	 */
	private boolean flag_audio = true;

	private Button bt1, bt2, bt3, bt4;
	private Button img50_50;
	private ImageButton imgAvancar,	imgPessoas;
	/**
	 * resposta is the button holding the correct answer; r1 and r2 hold the two wrong answers
	 * hidden by 50/50. All three are set by elaboraPergunta.
	 */
	private TextView r1, r2, resposta;
	private TextSwitcher ts;
	private TextView txtPergunta;
	/**
	 * Set by confereResposta and read by the MyCount callbacks for blinking and judging.
	 */
	private Button btEscolhido; // para indicar o botao de resposta

	/**
	 * Shared cursor; preencheArrayList assigns it just before carregaArrayPergunta reads and
	 * closes it, so those two calls must stay paired.
	 */
	private Cursor cursor;

	/**
	 * Alternates on every timer tick and is never reset, so a new answer may start blinking on
	 * either colour.
	 */
	private boolean blink = true;
	/**
	 * 600 ms countdown ticking every 100 ms, which gives about six colour flips before onFinish
	 * judges the answer.
	 */
	private MyCount counter = new MyCount(600, 100);
	private Handler handler = new Handler();

	// estatisticas
	private long id_jogador, qtd_pv, qtd_a, qtd_m;
	/**
	 * Both hold integer amounts as strings without thousand dots, such as "5000", so
	 * Integer.valueOf can parse them.
	 */
	private String hs, placar;

	// grupo de perguntas atual
	int grupo = 1;
	// conexao sqlite
	private DBAdapter datasource;

	/**
	 * position_array indexes arrPremio (0 to 16) as the prize level of the current question. flag
	 * becomes 1 only when MyCount.onFinish finds a correct answer, and is reset to 0 by
	 * novaPergunta and mensagem.
	 */
	private int position_array = 1, flag = 0;  
	private int greenButton = R.drawable.green_button, 
			    redButton = R.drawable.red_button, 
			    yellowButton = R.drawable.yellow_button;
	// disciplinas
	private String esp = "S", geo = "S", lit = "S", tec = "S", var = "S",
			cie = "S";

	// variaveis do array		
	private List<String> arrPremio = new ArrayList<String>(); 
	/**
	 * Shuffled rowid strings of unseen questions per difficulty group; elaboraPergunta consumes
	 * them from index 0.
	 */
	private List<String> arrPergunta1 = new ArrayList<String>();   
	private List<String> arrPergunta2 = new ArrayList<String>();
	private List<String> arrPergunta3 = new ArrayList<String>();
	
	// variaveis para sons
	MediaPlayer mp = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jogo);

		// Create an ad
		adView = new AdView(this, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");

		// Lookup the AdView from the layout
		adView = (AdView) findViewById(R.id.adView);

		// Initiate a generic request to load it with an ad
		adView.loadAd(new AdRequest());
		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// identifica jogador
		Intent myLocalIntent = getIntent(); 
		// The launching intent must carry a long extra "id" for the player; without extras this
		// line throws.
		id_jogador = myLocalIntent.getExtras().getLong("id");

		ll1 = (LinearLayout) findViewById(R.id.ll_1);
		
		audio = (ToggleButton) findViewById(R.id.btAudio);
		audio.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				
				// The new state is saved at once, using the datasource opened in inicializaBanco
				// during iniciaActivity.
				flag_audio = audio.isChecked();
				
				if (flag_audio ) {
					audio.setBackgroundDrawable(getResources().getDrawable(R.drawable.audio_on));
					datasource.updateAudio("S");
				} else {
					audio.setBackgroundDrawable(getResources().getDrawable(R.drawable.audio_off));
					datasource.updateAudio("N");
				}
				
			}
		});
		
		// The audio listener is set before this call, but carregaJogo inside it overwrites the
		// toggle state from the stored preference.
		iniciaActivity();
				
	}

	@Override
	public void onDestroy() {
		adView.destroy();
		super.onDestroy();
	}
	
	private void iniciaActivity(){
		
		// gera array do premio
		arrayPremio(0);
		
		// inicializa variaveis
		inicializaObjetos();

		// The factory must be set before any setText, because the TextSwitcher needs its two child
		// views from makeView.
		ts.setFactory(this);

		Animation out = AnimationUtils.loadAnimation(this,	R.anim.falling);
		ts.setInAnimation(out);

		// Shows a bare label for index 1; inicializaTela(0) then replaces it with the "R$ " form.
		ts.setText(arrPremio.get(position_array));
		
		// Requires inicializaObjetos to have run, since it touches the found views; the database
		// is opened only after this.
		inicializaTela(0);
		inicializaBanco();
		listeners();
		// Picks the first question from group 1, because inicializaTela(0) has set position_array
		// to 1.
		novaPergunta();
		
	}
	
	@Override
	public void onBackPressed() {
		exit();
	}

	public void exit() {
		
		// A pending answer check would otherwise run after the database is closed.
		counter.cancel();
		handler.removeCallbacksAndMessages(null);
		if (mp != null) {
			mp.release();
			mp = null;
		}

		// Records the last level actually won (position_array - 1) before the database is closed.
		gravaPlacar(1); // salva estatisticas 
		fecharBanco(); // fecha banco de dados
		Intent intent = new Intent(this, Inicio.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
		finish();
	}

	/**
	 * Any lookup failure is swallowed, which would leave fields null and make later calls fail.
	 */
	private void inicializaObjetos() {
		try {
			ts = (TextSwitcher) findViewById(R.id.tswitcher);
			imgPessoas = (ImageButton) findViewById(R.id.btpessoas_on);
			img50_50 = (Button) findViewById(R.id.bt50_50);
			imgAvancar = (ImageButton) findViewById(R.id.btavancar_on);
			txtPergunta = (TextView) findViewById(R.id.pergunta);
			bt1 = (Button) findViewById(R.id.resp1);
			bt2 = (Button) findViewById(R.id.resp2);
			bt3 = (Button) findViewById(R.id.resp3);
			bt4 = (Button) findViewById(R.id.resp4);
		} catch (Exception e) {}

	}

	// associa objeto ao evento click
	private void listeners() {

		try {
			imgPessoas.setOnClickListener(this);
			img50_50.setOnClickListener(this);
			imgAvancar.setOnClickListener(this);
			bt1.setOnClickListener(this);
			bt2.setOnClickListener(this);
			bt3.setOnClickListener(this);
			bt4.setOnClickListener(this);

		} catch (Exception e) {}
	}

	protected void managerOfSound(int song) {
		
		if(flag_audio){
		
			// Frees the previous player before creating the next, so only one MediaPlayer is held
			// at a time.
			if (mp != null) {
				mp.reset();
				mp.release();	
			}
	
			// Nothing is created or played when flag_audio is false; mp then keeps its last value.
			mp = MediaPlayer.create(this, song);
			mp.setVolume(1.0F, 1.0F);
			mp.start();
			
		}
	}
	
	/**
	 * Fills indices 0 to 16 with display labels; index 0 is "0" and index 16 is the million. With
	 * f equal to 1 it also moves position_array down to a checkpoint, for example 8 to 5 and 12 to
	 * 9.
	 */
	private void arrayPremio(int f) {
		arrPremio.add("0");
		arrPremio.add("1.000");
		arrPremio.add("2.000");
		arrPremio.add("3.000");
		arrPremio.add("4.000");
		arrPremio.add("5.000");
		arrPremio.add("10.000");
		arrPremio.add("20.000");
		arrPremio.add("30.000");
		arrPremio.add("40.000");
		arrPremio.add("50.000");
		arrPremio.add("100.000");
		arrPremio.add("200.000");
		arrPremio.add("300.000");
		arrPremio.add("400.000");
		arrPremio.add("500.000");
		arrPremio.add("1.000.000");

		if (f == 1) {
			switch (position_array) {
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
				position_array = 0;
				break;
			case 6:
			case 7:
			case 8:
			case 9:
			case 10:
				position_array = 5;
				break;
			case 11:
			case 12:
				position_array = 9;
				break;
			case 13:
				position_array = 12;
				break;
			case 14:
				position_array = 13;
				break;
			case 15:
				position_array = 14;
				break;
			case 16:
				position_array = 15;
			}
		}
	}

	private void inicializaTela(int inicio) {

		// se for inicio do jogo
		if (inicio == 0) {

			// muda imagem do botão e estado de false para true dos
			// botoes pessoas,50/50 e avançar
			imgPessoas.setImageResource(R.drawable.pessoas_on);
			imgPessoas.setClickable(true);

			img50_50.setClickable(true);
			img50_50.setTextColor(Color.WHITE);

			imgAvancar.setImageResource(R.drawable.avancar_on);
			imgAvancar.setClickable(true);

			// A new game always starts at the first prize, 1.000, not at index 0.
			position_array = 1;

			// muda os valores do premio
			ts.setText("R$ " + arrPremio.get(position_array));

		}

		// Called at game start, after each correct answer, on a skip and on a list reload, so it
		// always makes all four answers clickable, visible and yellow again.
		Animation animationRight0 = AnimationUtils.loadAnimation(this,R.anim.sliding_right_1);
		txtPergunta.startAnimation(animationRight0);
		
		// habilita os botoes e muda a cor para amarelo
		bt1.setClickable(true);
		bt2.setClickable(true);
		bt3.setClickable(true);
		bt4.setClickable(true);

		// Brings back answers hidden by an earlier 50/50.
		bt1.setVisibility(View.VISIBLE);
		bt2.setVisibility(View.VISIBLE);
		bt3.setVisibility(View.VISIBLE);
		bt4.setVisibility(View.VISIBLE);
		
		bt1.setBackgroundResource(yellowButton);
		bt2.setBackgroundResource(yellowButton);
		bt3.setBackgroundResource(yellowButton);
		bt4.setBackgroundResource(yellowButton);

		Animation animationRight1 = AnimationUtils.loadAnimation(this,R.anim.sliding_right_1);
		Animation animationRight2 = AnimationUtils.loadAnimation(this,R.anim.sliding_right_2);
		Animation animationRight3 = AnimationUtils.loadAnimation(this,R.anim.sliding_right_3);
		Animation animationRight4 = AnimationUtils.loadAnimation(this,R.anim.sliding_right_4);

		// Each button gets a different sliding animation, which staggers their entry.
		bt1.startAnimation(animationRight4);
		bt2.startAnimation(animationRight1);
		bt3.startAnimation(animationRight3);
		bt4.startAnimation(animationRight2);

	}

	@Override
	public View makeView() {
		// Builds each child of the prize TextSwitcher: centred, yellow, size 20.
		TextView txtView = new TextView(this);
		txtView.setGravity(Gravity.CENTER_HORIZONTAL);
		txtView.setTextSize(20);
		txtView.setTextColor(Color.YELLOW);
		return txtView;
	}
 
	// define position_array do preço do valor
	private void setPositionNext() {
		position_array++;
		// Past the last index (16) the level wraps to 0; run handles 16 before calling this.
		if (position_array > (arrPremio.size() - 1)) {
			position_array = 0;
		}
	}

	@Override
	public void onClick(View v) {

		// The four answer ids are judged; every other click id is a help button.
		int resp = v.getId();
		switch (resp) {
		case R.id.resp1:
		case R.id.resp2:
		case R.id.resp3:
		case R.id.resp4:

			// desabilita resposta
			bt1.setClickable(false);
			bt2.setClickable(false);
			bt3.setClickable(false);
			bt4.setClickable(false);

			// Buttons are locked first, so a second tap cannot start another timer or post another
			// run before this answer is judged.
			confereResposta(resp);
			break;
		default:
			executaAjuda(resp);
			break;
		}
	}

	/**
	 * Starts judging the chosen answer: the timer blinks and sets flag in onFinish about 600 ms
	 * later, and run reads flag at 2500 ms. That order depends on these two delays.
	 */
	private void confereResposta(int resp) {

		btEscolhido = (Button) findViewById(resp);
		counter.start();
		
		// Counts every question answered, right or wrong.
		qtd_pv++;

		handler.postDelayed(this, 2500);
	}

	@Override
	public void run() {

		
		// flag is 1 only if MyCount.onFinish matched the chosen text to the correct one before
		// this runnable fires.
		if (flag == 1) {

			// se chegar ao milhao
			if (position_array == 16) {
				
				// Index 16 is the million question; winning it counts a million, saves "1000000"
				// and resets the screen to a new game.
				qtd_m++;
				managerOfSound(R.raw.milhao);
				
				mensagem("Congratulações !!!", "Você acaba de ganhar\n R$ "
						+ arrPremio.get(position_array) + ",00",R.drawable.taca, "Novo", 0);
				
				placar = arrPremio.get(position_array).replace(".", "");
				gravaPlacar(0);
				
				inicializaTela(0);

			} else {

				// On a correct answer below the million the level goes up by one, for example 5
				// (5.000) to 6 (10.000), and novaPergunta then moves to group 2.
				inicializaTela(1);

				setPositionNext();
				ts.setText("R$ " + arrPremio.get(position_array));

				novaPergunta();
			}

		} else {
			
			// On a wrong answer the score is the level below the failed one, so failing at 6 keeps
			// arrPremio[5] = "5.000", saved as 5000.
			placar = arrPremio.get(position_array - 1).replace(".", "");  
			gravaPlacar(0); 

			mensagem("Terminou!!!", "Você ganhou R$ "
					+ arrPremio.get(position_array - 1) + ",00",R.drawable.crying, "Novo", 0);

			position_array = 1;
			inicializaTela(0);

		}

	}

	/**
	 * Each help disables itself after one use; only inicializaTela(0) turns them back on.
	 */
	private void executaAjuda(int ajuda) {
		switch (ajuda) {
		case R.id.btpessoas_on:
			// executa ajuda
			managerOfSound(R.raw.guru);
			
			// muda a imagem para mostrar que não pode mais ajudar
			imgPessoas.setImageResource(R.drawable.pessoas_off);
			imgPessoas.setClickable(false);
	
			// The guru shows the correct answer text; mode 1 gives only an Ok button that changes
			// no game state.
			mensagem("Guru riquinho disse...", resposta.getText().toString(),R.drawable.pessoas_on, "Ok", 1);
			break;

		case R.id.bt50_50:

			managerOfSound(R.raw.metade);
			
			// Hides the two wrong answers stored in r1 and r2, leaving the correct one and the
			// other wrong one.
			Animation animationLeft1 = AnimationUtils.loadAnimation(this,R.anim.sliding_left_1);
			r1.startAnimation(animationLeft1);
			// Hides the two answers removed by 50/50 while keeping the layout.
			r1.setVisibility(View.INVISIBLE);

			r2.startAnimation(animationLeft1);
			r2.setVisibility(View.INVISIBLE);

			// muda a imagem para mostrar que não pode mais ajudar
			img50_50.setClickable(false);
			img50_50.setTextColor(Color.DKGRAY);

			break;

		case R.id.btavancar_on:

			managerOfSound(R.raw.pular);
			
			// A skip loads a new question at the same prize level without advancing
			// position_array.
			novaPergunta();

			inicializaTela(1);

			// muda a imagem para mostrar que não pode mais ajudar
			imgAvancar.setImageResource(R.drawable.avancar_off);
			imgAvancar.setClickable(false);
			break;
		}
	}

	/**
	 * Chooses the question group from the prize level: 1–5 group 1, 6–10 group 2, 11–15 group 3,
	 * and 16 (the million) uses group 3 with all helps turned off.
	 */
	private void novaPergunta() {

		//troca o fundo 
		switch (position_array) {
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
			ll1.setBackgroundResource(R.drawable.fundo_jogo);
			grupo = 1;
			checkArrayPergunta(arrPergunta1);
			break;
		case 6:
		case 7:
		case 8:
		case 9:
		case 10:
			ll1.setBackgroundResource(R.drawable.fundo_config);
			grupo = 2;
			checkArrayPergunta(arrPergunta2);
			break;
		case 11:
		case 12:
		case 13:
		case 14:
		case 15:
			ll1.setBackgroundResource(R.drawable.fundo_splash);
			grupo = 3;
			checkArrayPergunta(arrPergunta3);
			break;

		case 16:
			// desabilita pedir ajudas
			imgPessoas.setImageResource(R.drawable.pessoas_off);
			// At the million level, helps are locked even if they were never used.
			imgPessoas.setClickable(false);

			img50_50.setClickable(false);
			img50_50.setTextColor(Color.DKGRAY);

			imgAvancar.setImageResource(R.drawable.avancar_off);
			imgAvancar.setClickable(false);

			ll1.setBackgroundResource(R.drawable.fundo_inicio);

			checkArrayPergunta(arrPergunta3);
			break;
		}

		// Clears any earlier correct-answer result, so the next run only sees the outcome of the
		// next answer.
		flag = 0;
	}

	/**
	 * Refills a group when seven or fewer ids remain, then shows the first id of the list
	 * returned.
	 */
	private void checkArrayPergunta(List<String> array) {
        
		// inicializa a pergunta 
		if (array.size() <= 7) {

			// se chegar no fim do array
			array = recarregaArrayPerguntas(array);

			// inicializa a tela
			inicializaTela(1);
		}
		// busca a pergunta do grupo
		elaboraPergunta(array);
	}
 
	/**
	 * Clears the group's list and records its seen questions through the datasource;
	 * preencheArrayList then loads a new list for it.
	 */
	private List<String> recarregaArrayPerguntas(List<String> recarrega) {
		
		
		switch (grupo) {
		case 1:

			arrPergunta1.clear();
			datasource.inseriPerguntasVistasJogador(id_jogador, 1);
			preencheArrayList();
			// preencheArrayList assigns a new list object to the field, so the field is read again
			// here; the list passed in still points to the cleared one.
			recarrega = arrPergunta1;
    		
			break;
		case 2:
			arrPergunta2.clear();
			datasource.inseriPerguntasVistasJogador(id_jogador, 2);
			preencheArrayList();
			recarrega = arrPergunta2;
			
			break;

		case 3:
			arrPergunta3.clear();
			datasource.inseriPerguntasVistasJogador(id_jogador, 3);
			preencheArrayList();
			recarrega = arrPergunta3;
			
			break;
		}

		return recarrega;

	}

	/**
	 * Loads question text and answers for the first id and removes that id from the list. Any
	 * failure is swallowed, leaving rc, r1_aux and r2_aux empty.
	 */
	private void elaboraPergunta(List<String> pergunta) {
		// busca pergunta no arquivo sqlite
		
		String rc = "";
		String r1_aux = "";
		String r2_aux = "";
		
		
		try {
			Cursor cursorP = datasource.getPerguntasID(Integer.valueOf(pergunta.get(0)));
			cursorP.moveToFirst();
		
			// remove da base para nao mais aparecer
			datasource.excluirPerguntasVistas(2, Long.valueOf(pergunta.get(0)));

			// Removing the id keeps the same question from coming up again during this run.
			pergunta.remove(0);

			// muda pregunta
			txtPergunta.setText(cursorP.getString(cursorP.getColumnIndex("p")));
						
			// mostra quem sugeriu a pergunta
			String contribuinte = cursorP.getString(cursorP.getColumnIndex("snome"));	
			if(contribuinte != null){				
				Toast toast = Toast.makeText(getApplicationContext(), "Pergunta sugerida por "+contribuinte, Toast.LENGTH_SHORT);
			    toast.setGravity(Gravity.CENTER, 0, 0);
			    toast.show();
			}
			
			// preenche list
			List<String> p = new ArrayList<String>();
			// The order rc, rd, r1, r2 is kept until the values are saved below: index 0 is the
			// correct answer, and indexes 2 and 3 are the ones 50/50 hides.
			p.add(cursorP.getString(cursorP.getColumnIndex("rc")));
			p.add(cursorP.getString(cursorP.getColumnIndex("rd")));
			p.add(cursorP.getString(cursorP.getColumnIndex("r1")));
			p.add(cursorP.getString(cursorP.getColumnIndex("r2")));
				
			cursorP.close();
	
			// Saved before the shuffle, because the buttons are then matched by text, not by
			// position.
			rc = p.get(0);
			r1_aux = p.get(2);
			r2_aux = p.get(3);  
						
			//muda as respostas de lugar
			Collections.shuffle(p);
			
			bt1.setText(p.get(0));
			bt2.setText(p.get(1));
			bt3.setText(p.get(2));
			bt4.setText(p.get(3));
			
		} catch (Exception e) {}
			
		
		// Button arrays and ids in the same order, so index j links a button to its resource id.
		Button i[] = new Button[] { bt1, bt2, bt3, bt4 };
		int id[] = new int[] { R.id.resp1, R.id.resp2, R.id.resp3, R.id.resp4 };
		
		// marca a resposta para dicas e respostas
		resposta = defineMeioaMeio(i, id, rc);
		
		// marca as respostas para 50/50
		r1 = defineMeioaMeio(i, id, r1_aux);
		// If two answers have the same text, each lookup returns the first matching button.
		r2 = defineMeioaMeio(i, id, r2_aux);
		
	
	}

	/**
	 * Returns the first button whose text equals q, or null when none matches, for example when
	 * elaboraPergunta failed and q is empty.
	 */
	private TextView defineMeioaMeio(Button t[], int id[], String q) {

		TextView st = null;

		for (int j = 0; j < t.length; j++) {
			if (q.equals(t[j].getText())) {
				st = (TextView) findViewById(id[j]);
				st.setText(q);
				break;
			}
		}

		return st;
	}

	// conexao com o banco sqlite

	private void inicializaBanco() {
		// The adapter stays open until fecharBanco runs in exit.
		datasource = new DBAdapter(this);
		datasource.open();
		carregaJogo();
	}

	private void carregaJogo() {

		cursor = datasource.getEstatisticas(id_jogador);
		cursor.moveToFirst();

		// estatisticas
		String p = cursor.getString(cursor.getColumnIndex("qtd_p"));

		// A null qtd_p means no stats row yet, so counters start at zero and the record at "0".
		if (p == null) {
			qtd_pv = 0;
			qtd_a = 0;
			qtd_m = 0;
			hs = "0";
		} else {

			qtd_pv = Integer.valueOf(cursor.getString(cursor
					.getColumnIndex("qtd_p")));
			qtd_a = Integer.valueOf(cursor.getString(cursor
					.getColumnIndex("qtd_a")));
			qtd_m = Integer.valueOf(cursor.getString(cursor
					.getColumnIndex("qtd_m")));
			hs = cursor.getString(cursor.getColumnIndex("hs"));
		}
		cursor.close();

		// audio
		String a = datasource.getAudio();

		// Only "S" turns sound on; any other stored value turns it off.
		if(a.equals("S")){
			audio.setBackgroundDrawable(getResources().getDrawable(R.drawable.audio_on));
			flag_audio = true;
		} else {
			audio.setBackgroundDrawable(getResources().getDrawable(R.drawable.audio_off));
			flag_audio = false;
		}
		audio.setChecked(flag_audio);
		
		// Loads all three question lists on first start, since they are empty.
		preencheArrayList();

	}

	/**
	 * Queries only the groups whose list is empty, with the subject filters all "S". Returns the
	 * last group loaded, or 0 when none was empty.
	 */
	private int preencheArrayList() {

		int i = 0;

		if (arrPergunta1.size() == 0) {
			arrPergunta1.clear();
			cursor = datasource.getPerguntas(id_jogador, "1", cie, esp, geo,lit, tec, var);
			// The field gets a new list object rather than being filled in place.
			arrPergunta1 = carregaArrayPergunta();
			i=1;
		}

    	if (arrPergunta2.size() == 0) {
			arrPergunta2.clear();
			cursor = datasource.getPerguntas(id_jogador, "2", cie, esp, geo,lit, tec, var);
			arrPergunta2 = carregaArrayPergunta();
			i=2;
		}

    	if (arrPergunta3.size() == 0) {
			arrPergunta3.clear();
			cursor = datasource.getPerguntas(id_jogador, "3", cie, esp, geo,lit, tec, var);
			arrPergunta3 = carregaArrayPergunta();
			i=3;
		}
    	
		return i;
    	
	}

	/**
	 * Reads every rowid from the shared cursor into a list, shuffles it to set the question order,
	 * and closes the cursor.
	 */
	private List<String> carregaArrayPergunta() {

		List<String> arrPergunta = new ArrayList<String>();
		cursor.moveToFirst();

		for (int i = 0; i < cursor.getCount(); i++) {
			arrPergunta.add(cursor.getString(cursor.getColumnIndex("rowid")));
			cursor.moveToNext();
		}

		Collections.shuffle(arrPergunta); 
		cursor.close();

		return arrPergunta;
	}

	private void fecharBanco() {

		datasource.close();

	}

	/**
	 * With flag_placar 1 (leaving) the score comes from the level below the current one, and a
	 * zero score is not saved. With 0 the caller has already set placar and it is always saved.
	 */
	private void gravaPlacar(int flag_placar) {

		if (flag_placar == 1) {
			placar = arrPremio.get(position_array - 1).replace(".", "");
		}
		
		if (Integer.valueOf(placar) != 0 || flag_placar != 1) {

			// atualiza o recorde
			if (Integer.valueOf(placar) > Integer.valueOf(hs)) {
				// Compared as integers, because "5000" > "10000" as strings.
				hs = placar;
			}

			// gera numero do jogo
			long ep = datasource.createPartidas(id_jogador, Integer.valueOf(placar));
			// If createPartidas returns 0, the adapter is opened again and the insert is tried
			// once more.
			if (ep == 0) {
				datasource.open();
				datasource.createPartidas(id_jogador, Integer.valueOf(placar));
			}

			// grava estatisticas no banco sqlite
			datasource.updateJogador(id_jogador, String.valueOf(qtd_pv),
					String.valueOf(qtd_a), String.valueOf(qtd_m), hs);

			
			// Clearing placar means a later call with flag_placar 0 must set it first or
			// Integer.valueOf fails.
			placar = "";
		}
		
	}
	
	/**
	 * modo 0 is an end-of-game dialog with "Novo" (restart) and "Sair" (exit); modo 1 is only
	 * informational.
	 */
	private void mensagem(String titulo, String menssagem, int foto, String butao,int modo){

		AlertDialog helpBuilder = new AlertDialog.Builder(Jogo.this).create(); 

		helpBuilder.setTitle(titulo);
		helpBuilder.setMessage(menssagem);
		helpBuilder.setIcon(foto);

		helpBuilder.setButton(DialogInterface.BUTTON_POSITIVE, butao,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,int id) {
						
						if(modo == 0){
							
							// After a million win (the dialog with the cup) the victory sound may
							// still be playing, so it is stopped before the new game.
							if (foto == R.drawable.taca && mp != null) {
								mp.stop();
								mp.release();
								mp = null;
							}
							// Restarts from the first level; the question is loaded before
							// inicializaTela(0) resets the screen and the helps.
							position_array = 1;
							novaPergunta();
							inicializaTela(0);
						}
					}

				});
		
		if (modo == 0){
			helpBuilder.setButton(DialogInterface.BUTTON_NEGATIVE, "Sair",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,int id) {
							exit();
						}
			});
		}

		helpBuilder.show();
		// Clears flag so a stale correct result cannot carry into the next answer.
		flag = 0;
	}
 	
	/**
	 * Timer that blinks the chosen button and then judges it; it runs on the thread that called
	 * start.
	 */
	public class MyCount extends CountDownTimer {
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {

			// Judging is by text: the chosen button must show the same string as resposta.
			if (resposta.getText().equals(btEscolhido.getText())) {

				// play sound
				if(position_array <= 15){
					// No regular correct sound at the million level; run plays the million sound
					// instead.
					managerOfSound(R.raw.resposta);
				}
				
				btEscolhido.setBackgroundResource(greenButton);
				qtd_a++;
				
				flag = 1;

			} else {

				managerOfSound(R.raw.perdeujogo);

				btEscolhido.setBackgroundResource( redButton);
				// After a wrong answer the correct one turns green one second later, before run
				// shows the game-over dialog at 2500 ms.
				handler.postDelayed(new Runnable() {
					public void run() {
						resposta.setBackgroundResource(greenButton);
					}
				}, 1000);
				

			}

		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Alternates red and green on each 100 ms tick.
			if (blink) {
				btEscolhido.setBackgroundResource(R.drawable.red_button);
			} else {
				btEscolhido.setBackgroundResource( R.drawable.green_button);
			}
			blink = !blink;
		}
	}

}
