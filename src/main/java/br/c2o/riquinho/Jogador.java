/*
 * Lets the user add, rename, delete and pick players, listing them from DBAdapter in mainListView.
 * id_jogador and nome_jogador start from the "id" and "nome" extras. They change with each button
 * and with a tap on a list row. Back then saves id_jogador as the current player with updateAtual
 * and returns to Inicio. Each button handler opens datasource itself, and preencheArray closes it,
 * so every open is paired with a later preencheArray or close.
 */
package br.c2o.riquinho;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.util.ArrayList;
import java.util.HashMap;

public class Jogador extends Activity {

	private AdView adView;
	EditText j;
	Toast toast;
	ImageButton btA, btX, btE;
	/**
	 * KEY_NJ holds a player's name and KEY_CJ its id as text in each map of jogadorList;
	 * onItemClick parses the id back to a long.
	 */
	HashMap<String, String> jogador = new HashMap<String, String>();
	static final String KEY_NJ = "nj";
	static final String KEY_CJ = "cj";
	ArrayList<HashMap<String, String>> jogadorList = new ArrayList<HashMap<String, String>>();
	private ListView mainListView = null;
	Item_Jogador listAdapter;
	String nome_jogador;
	long id_jogador;
	DBAdapter datasource;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.jogador);
		// Create the adView
		adView = new AdView(this, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
		adView = (AdView) this.findViewById(R.id.adView);
		// Initiate a generic request to load it with an ad
		adView.loadAd(new AdRequest());

		Intent myLocalIntent = getIntent();
		Bundle myBundle = myLocalIntent.getExtras();
		// Requires the extras that Inicio's chamaTelas sets.
		id_jogador = myBundle.getLong("id");
		nome_jogador = myBundle.getString("nome");
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		final EditText j = (EditText) findViewById(R.id.etJogador);
		j.setText(nome_jogador);
		btA = (ImageButton) findViewById(R.id.btAdicionar);
		btE = (ImageButton) findViewById(R.id.btEditar);
		btX = (ImageButton) findViewById(R.id.btExcluir);
		mainListView = (ListView) findViewById(R.id.mainListView);

		j.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				// Warns whenever the field becomes empty. It does not block the buttons, so they
				// repeat the check.
				if (j.getText().length() < 1) {
					msg("Favor preencher o nome do Jogador.");
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
		});

		btA.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				datasource.open();
				if (j.getText().length() < 1) {
					msg("Favor preencher o nome do Jogador.");
				} else {
					// The new player's id becomes the selection, so Back would make that player
					// current.
					id_jogador = datasource.createJogador(j.getText().toString(), "0", "0", "0", "0");
					nome_jogador = j.getText().toString();
				}
				// The list is rebuilt even when the name is empty, so the database is opened
				// before the check; preencheArray closes it.
				preencheArray();
				listAdapter.notifyDataSetChanged();
			}
		});

		btX.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				datasource.open();
				int qtd_jogador = datasource.contaJogador();
				// At least one player must remain. With fewer than two, the database is closed
				// right away because no dialog follows.
				if (qtd_jogador < 2) {
					msg("Não é possível excluir\no último jogador.");
					datasource.close();
				} else {
					AlertDialog.Builder alert = new AlertDialog.Builder(Jogador.this);
					alert.setCancelable(false);
					alert.setTitle("Excluir jogador");
					alert.setMessage("Você tem certeza ?");
					alert.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							// ExcluiJogador returns the id to select next. When that differs from
							// the deleted id, the current player is read again for its name. The
							// database stays open across the dialog and is closed by preencheArray
							// here or by the Não handler.
							long id_excluir = id_jogador;
							id_jogador = datasource.ExcluiJogador(id_excluir);
							if (id_jogador != id_excluir) {
								Cursor cursor = datasource.getAtualJogador();
								cursor.moveToFirst();
								nome_jogador = cursor.getString(cursor.getColumnIndex("jnome"));
								cursor.close();
								msg("Jogador excluído com sucesso...");
							}
							preencheArray();
							j.setText(nome_jogador);
						}
					});

					alert.setNegativeButton("Não", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							datasource.close();
						}
					});
					alert.show();
				}
			}
		});

		btE.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				datasource.open();
				if (j.getText().length() < 1) {
					msg("Favor preencher o nome do Jogador.");
				} else {
					// Renames the selected player in place, keeping its id.
					datasource.updateJogador(id_jogador, j.getText().toString());
					nome_jogador = j.getText().toString();
				}
				preencheArray();
				listAdapter.notifyDataSetChanged();

			}
		});

		inicializaBanco();

		mainListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The adapter's item id is used as the index into jogadorList, so the two must
				// agree. Picking a row only changes the fields; it becomes the current player only
				// on Back.
				int pos = (int) mainListView.getItemIdAtPosition(position);
				jogador = jogadorList.get(pos);
				id_jogador = Long.parseLong(jogador.get(KEY_CJ));
				nome_jogador = jogador.get(KEY_NJ);
				j.setText(nome_jogador);
			}
		});

	}

	@Override
	public void onDestroy() {
		adView.destroy();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		datasource.open();
		// Inicio reads the player through getAtualJogador when it is created again, so this call
		// is what makes the choice stick.
		datasource.updateAtual(id_jogador);
		datasource.close();

		Intent intent = new Intent(Jogador.this, Inicio.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
		finish();
	}

	private void inicializaBanco() {
		// Opens the database for preencheArray, which closes it.
		datasource = new DBAdapter(this);
		datasource.open();
		preencheArray();
	}

	public void preencheArray() {
		// clear empties the old list before the field is replaced by the one from
		// getTodosJogadores. A new adapter is set each time, so the callers' notifyDataSetChanged
		// acts on that new adapter.
		jogadorList.clear();
		jogadorList = datasource.getTodosJogadores();
		listAdapter = new Item_Jogador(Jogador.this, jogadorList);
		mainListView.setAdapter(listAdapter);
		datasource.close();
	}

	private void msg(String m) {
		// Shows a short centred toast; the field keeps only the most recent one.
		toast = Toast.makeText(getApplicationContext(), m, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
}
