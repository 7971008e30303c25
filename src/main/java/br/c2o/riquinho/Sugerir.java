/*
 * Runs a form screen where a player writes a quiz question with one correct and three wrong
 * answers and picks a level and a category. The submit button is shown only while all five text
 * fields hold non-blank text. On submit, if any network is connected, the suggestion is emailed
 * through GMailSender using the device's first Google account. Whether or not the email is sent,
 * the entry is then stored locally through DBAdapter in three dependent calls, and the form is
 * reset. The launching intent must carry the "nome" and "id" extras.
 */
package br.c2o.riquinho;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class Sugerir extends Activity implements AdapterView.OnItemSelectedListener,
		View.OnClickListener {
	/**
	 * nivel and niv are parallel arrays: spinner position i shows nivel[i] and stores niv[i] as
	 * levelCode, so picking "Nível Médio" (position 1) gives "2".
	 */
	private static final String[] nivel = new String[] { "Nível Fácil",
			"Nível Médio", "Nível Díficil" };
	private static final String[] categorias = new String[] { "Ciências",
			"Esportes", "Geografia", "Literatura", "Tecnologia", "Variedades" };
	/**
	 * These codes must stay numeric, because onClick passes levelCode to Integer.parseInt.
	 */
	private static final String[] niv = new String[] { "1", "2", "3" };
	/**
	 * Order must match categorias position by position; index 5 ("var") is the fallback used when
	 * nothing is selected.
	 */
	private static final String[] cat = new String[] { "cie", "esp", "geo",
			"lit", "tec", "var" };
	DBAdapter datasource;

	EditText question, correctAnswer, wrongAnswer1, wrongAnswer2, wrongAnswer3;
	Spinner spnNivel, spnCategorias;
	Button btEnviar;
	/**
	 * levelCode and categoryCode are written only by the spinner listeners; email is written only
	 * in onClick, and only when a Google account exists.
	 */
	String levelCode, categoryCode,email;
	String nome_jogador;
	long id_jogador;
	int flag = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sugerir);
		// se a rede não estiver ativa
		if (isNetworkAvailable() == false) {
			showMensagem();
		}

		// getLong returns 0 when "id" is missing, and getString returns null when "nome" is
		// missing, so both values reach the database and the email as they are.
		Intent myLocalIntent = getIntent();
		Bundle myBundle = myLocalIntent.getExtras();
		nome_jogador = myBundle.getString("nome");
		id_jogador = myBundle.getLong("id");

		// sem barra
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// inicia o banco
		inicializaBanco();

		// componentes da tela
		question = (EditText) findViewById(R.id.srP);
		correctAnswer = (EditText) findViewById(R.id.srRC);
		wrongAnswer1 = (EditText) findViewById(R.id.srRD);
		wrongAnswer2 = (EditText) findViewById(R.id.srR1);
		wrongAnswer3 = (EditText) findViewById(R.id.srR2);
		btEnviar = (Button) findViewById(R.id.btSR);
		// Starts hidden; the text watchers below show it once all five fields are filled.
		btEnviar.setVisibility(View.INVISIBLE);
		btEnviar.setOnClickListener(this);

		// spinners para escolher o nível e a categoria
		spnNivel = (Spinner) findViewById(R.id.spNivel);
		ArrayAdapter<String> spinnerNivel = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, nivel);
		spinnerNivel
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnNivel.setAdapter(spinnerNivel);
		// On selecting a spinner item
		spnNivel.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> parent, View v,
					int posicao, long id) {
				// posicao always indexes within niv, because the adapter was built from nivel,
				// which has the same length.
				levelCode = niv[posicao];
			}

			public void onNothingSelected(AdapterView<?> parent) {
				levelCode = niv[0];
			}
		});

		spnCategorias = (Spinner) findViewById(R.id.spCategorias);
		ArrayAdapter<String> spinnerCategorias = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, categorias);
		spinnerCategorias
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnCategorias.setAdapter(spinnerCategorias);
		// On selecting a spinner item
		spnCategorias
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					public void onItemSelected(AdapterView<?> parent, View v,
							int posicao, long id) {
						categoryCode = cat[posicao];
					}

					public void onNothingSelected(AdapterView<?> parent) {
						categoryCode = cat[5]; // variedades
					}
				});

		// TextWatchers para monitorar as edit texts

		question.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// trim() means a field holding only spaces counts as empty.
				if (question.getText().toString().trim().length() > 0 &&
					    correctAnswer.getText().toString().trim().length() > 0 &&
					    wrongAnswer1.getText().toString().trim().length() > 0 &&
					    wrongAnswer2.getText().toString().trim().length() > 0 &&
					    wrongAnswer3.getText().toString().trim().length() > 0) {
					btEnviar.setVisibility(View.VISIBLE);
				}
			}

			// Every edit hides the button first, and onTextChanged shows it again only if all five
			// fields pass. For example, deleting the last character of wrongAnswer2 hides the
			// button, the check fails, and it stays hidden.
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				btEnviar.setVisibility(View.INVISIBLE);
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// The same watcher is attached to each field, so an edit in any one of them re-checks all
		// five.
		correctAnswer.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (question.getText().toString().trim().length() > 0 &&
					    correctAnswer.getText().toString().trim().length() > 0 &&
					    wrongAnswer1.getText().toString().trim().length() > 0 &&
					    wrongAnswer2.getText().toString().trim().length() > 0 &&
					    wrongAnswer3.getText().toString().trim().length() > 0) {
					btEnviar.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				btEnviar.setVisibility(View.INVISIBLE);
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		wrongAnswer1.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (question.getText().toString().trim().length() > 0 &&
					    correctAnswer.getText().toString().trim().length() > 0 &&
					    wrongAnswer1.getText().toString().trim().length() > 0 &&
					    wrongAnswer2.getText().toString().trim().length() > 0 &&
					    wrongAnswer3.getText().toString().trim().length() > 0) {
					btEnviar.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				btEnviar.setVisibility(View.INVISIBLE);
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		wrongAnswer2.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (question.getText().toString().trim().length() > 0 &&
					    correctAnswer.getText().toString().trim().length() > 0 &&
					    wrongAnswer1.getText().toString().trim().length() > 0 &&
					    wrongAnswer2.getText().toString().trim().length() > 0 &&
					    wrongAnswer3.getText().toString().trim().length() > 0) {
					btEnviar.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				btEnviar.setVisibility(View.INVISIBLE);
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		wrongAnswer3.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (question.getText().toString().trim().length() > 0 &&
					    correctAnswer.getText().toString().trim().length() > 0 &&
					    wrongAnswer1.getText().toString().trim().length() > 0 &&
					    wrongAnswer2.getText().toString().trim().length() > 0 &&
					    wrongAnswer3.getText().toString().trim().length() > 0) {
					btEnviar.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				btEnviar.setVisibility(View.INVISIBLE);
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

	}

	@Override
	public void onBackPressed() {
		// CLEAR_TOP with SINGLE_TOP reuses an Inicio instance already in the back stack and drops
		// the activities above it; finish() then closes this screen.
		Intent intent = new Intent(this, Inicio.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
		finish();
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		Spinner spinner = (Spinner) findViewById(R.id.spNivel);
		spinner.setOnItemSelectedListener(this);
		spinner = (Spinner) findViewById(R.id.spCategorias);
		spinner.setOnItemSelectedListener(this);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	public void onClick(View v) {
		// The email step runs only when the network is up; the database save below runs in every
		// case.
		if (isNetworkAvailable() == true) {
			// Collects the names of all Google accounts and uses the first as the sender address.
			// If there are none, email keeps its earlier value, and string concatenation writes a
			// null as "null" in the message.
			Account[] accounts = AccountManager.get(this).getAccountsByType(
					"com.google");
			List<String> possibleEmails = new LinkedList<String>();

			for (Account account : accounts) {
				possibleEmails.add(account.name);
			}

			if (!possibleEmails.isEmpty() && possibleEmails.get(0) != null) {
				email = possibleEmails.get(0);
			}
			
			// The question and answers are upper-cased with the default locale, the same way as
			// the copy saved to the database.
			String message = "Sugestão enviada por: " + nome_jogador
					+ "\nE-mail: "+email
					+ "\n Categoria: " + categoryCode
					+ "\nNível: " + levelCode
					+ "\nPergunta: "
					+ question.getText().toString()
							.toUpperCase(Locale.getDefault())
					+ "\nResposta certa: "
					+ correctAnswer.getText().toString()
							.toUpperCase(Locale.getDefault())
					+ "\nResposta errada: "
					+ wrongAnswer1.getText().toString()
							.toUpperCase(Locale.getDefault())
					+ "\nResposta errada: "
					+ wrongAnswer2.getText().toString()
							.toUpperCase(Locale.getDefault())
					+ "\nResposta errada: "
					+ wrongAnswer3.getText().toString()
							.toUpperCase(Locale.getDefault());

			// Any exception while sending is only logged, so a failed email never stops the local
			// save.
			try {
				GMailSender sender = new GMailSender(email, "YOUR_PASSWORD");
				sender.sendMail("Sugestão de pergunta Fiquei Rico!!!", message,
						email, "sugestoes@mail.example");
			} catch (Exception e) {
				Log.e("SendMail", e.getMessage(), e);
			}
		}

		datasource.open();
		// createPerguntas returns an id that the next two calls use as their key, so it must run
		// first.
		long s_jid = datasource.createPerguntas(
						question.getText().toString().toUpperCase(Locale.getDefault()),
						correctAnswer.getText().toString().toUpperCase(Locale.getDefault()),
						wrongAnswer1.getText().toString().toUpperCase(Locale.getDefault()),
						wrongAnswer2.getText().toString().toUpperCase(Locale.getDefault()),
						wrongAnswer3.getText().toString().toUpperCase(Locale.getDefault()),
						categoryCode,
						levelCode);
		// The level code is converted here to an int, while createPerguntas receives it as a
		// string.
		datasource.inseriPerguntaSugerir(
						s_jid, 
						id_jogador,
						categoryCode,
						Integer.parseInt(levelCode));
		
		datasource.createSugerir(s_jid, nome_jogador);
		
		showToast("OBRIGADO pela sua Sugestão.");
		// The adapter is opened only for the span of these three writes and closed before the form
		// is reset.
		datasource.close();
		// Resetting the spinners makes their listeners set levelCode and categoryCode from the
		// first entries again.
		spnCategorias.setSelection(0);
		spnNivel.setSelection(0);

		// Each setText("") fires that field's watcher, which hides the button, so it stays hidden
		// until all five fields are filled again.
		question.setText("");
		correctAnswer.setText("");
		wrongAnswer1.setText("");
		wrongAnswer2.setText("");
		wrongAnswer3.setText("");
		question.requestFocus();
	}

	private void inicializaBanco() {
		// Only constructs the adapter; onClick opens and closes it around each submit.
		datasource = new DBAdapter(this);
	}

	private void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}

	// metodo que retorna o estado de conexao
	private boolean isNetworkAvailable() {
		// ativo is never changed, so the method returns true only from inside the loop and false
		// in every other case.
		boolean ativo = false;
		// obter o servico de rede
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// instacia um NetworkInfo para objeto connectivityManager.getAllNetworkInfo() ele
		// ira tratar
		// com a rede operadora e wifi depois eh verificado o estado.
		if (connectivityManager != null) {
			// Returns true as soon as any network, mobile or Wi-Fi, reports CONNECTED; a null
			// service or a null array both lead to false.
			NetworkInfo[] allInfos = connectivityManager.getAllNetworkInfo();
			if (allInfos != null) {
				for (int rede = 0; rede < allInfos.length; rede++) {
					if (allInfos[rede].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return ativo;
	}

	private void showMensagem() {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		// The dialog can't be dismissed with back or an outside tap, so the user must choose "Sim"
		// or "Não".
		alert.setCancelable(false);

		alert.setTitle("Wi Fi");
		alert.setMessage("Recomenda-se acesso a Internet.\nDeseja ativar agora ?");

		alert.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// Only asks for Wi-Fi to be switched on; nothing waits for a connection, so the
				// network check in onClick may still fail right after.
				WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
				wifi.setWifiEnabled(true);
			}
		});

		alert.setNegativeButton("Não",
				new DialogInterface.OnClickListener() {
					// "Não" just closes the dialog and leaves the network as it is.
					public void onClick(DialogInterface dialog, int whichButton) {

					}
				});
		alert.show();
	}
}
