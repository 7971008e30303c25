/*
 * Shows one player's statistics, read through DBAdapter, for the player whose "id" and "nome"
 * arrive as Intent extras. calculaValores fills the six value labels and animaTela replays the row
 * animations; both run again when another player is picked in the dialog built by viewJogador.
 * Each database use opens datasource and closes it again, so no connection stays open between user
 * actions. The chart image starts Grafico with the same two extras, and back returns to Inicio.
 */
package br.c2o.riquinho;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Estatisticas extends Activity{
	/**
	 * Scratch map reused for each player entry; entries from getTodosJogadores carry the name
	 * under KEY_NJ and the id, as a string, under KEY_CJ.
	 */
	HashMap<String, String> jogador = new HashMap<String, String>();
	ArrayList<HashMap<String, String>> jogadorList =
			new ArrayList<HashMap<String, String>>();
	static final String KEY_NJ = "nj";
	static final String KEY_CJ = "cj";
	long id_jogador;
	String nome_jogador;
	TableRow tb1;
	TableRow tb2;
	TableRow tb3;
	TableRow tb4;
	TableRow tb5;
	TableRow tb6;
	ImageView img;
	
	TextView lblJogador;
	TextView vlrPV;
	TextView vlrPD;
	TextView vlrPA;
	TextView vlrVM;
	TextView vlrMP;
	TextView vlrPM;
	
	/**
	 * Shadowed by locals of the same names in calculaValores, so these fields keep their initial
	 * 0.
	 */
	int percentual = 0;
	int vlrpv = 0;
	int vlrpa = 0;
	
	DBAdapter datasource;
	Cursor cursor;
	
	Dialog viewDialog;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.estatisticas);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		Intent myLocalIntent = getIntent();
		Bundle myBundle = myLocalIntent.getExtras();
		
		// Both extras must be supplied by the caller; Grafico.onBackPressed sends them back for
		// this reason.
		id_jogador = myBundle.getLong("id");
		nome_jogador = myBundle.getString("nome");
		
		tb1 = (TableRow) findViewById(R.id.tableRow1);
		tb2 = (TableRow) findViewById(R.id.tableRow2);
		tb3 = (TableRow) findViewById(R.id.tableRow3);
		tb4 = (TableRow) findViewById(R.id.tableRow4);
		tb5 = (TableRow) findViewById(R.id.tableRow5);
		tb6 = (TableRow) findViewById(R.id.tableRow6);
		img = (ImageView) findViewById(R.id.btImgGrafico);
		
		vlrPD = (TextView) findViewById(R.id.vlrQtdPerguntas);
		vlrPV = (TextView) findViewById(R.id.vlrPerguntasVistas);		
		vlrPA = (TextView) findViewById(R.id.vlrPercentualAcertos);
		vlrVM = (TextView) findViewById(R.id.vlrVezesMilhao);
		vlrMP = (TextView) findViewById(R.id.vlrMaiorPlacar);
		vlrPM = (TextView) findViewById(R.id.vlrPremioMedio);
				
		inicializaBanco();
		calculaValores();
		animaTela();
		
		lblJogador = (TextView) findViewById(R.id.lblJogador);
		lblJogador.setText(nome_jogador);
		
		lblJogador.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				datasource.open();
				viewJogador();
			}
		});
		
		img.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				datasource.open();
				// The chart is offered only for players with at least two plays; in both branches
				// the adapter is closed at the end of the click.
				if(datasource.getContarJogadas(id_jogador) < 2){
					Toast.makeText(getApplicationContext(), "Número insuficiente\n    de jogadas!!!",
							Toast.LENGTH_SHORT).show();
				}
				else{
					Intent intent = new Intent(Estatisticas.this, Grafico.class);
					
					Bundle myData = new Bundle();
					myData.putString("nome", lblJogador.getText().toString());
					myData.putLong("id", id_jogador);
					intent.putExtras(myData);
									
					startActivity(intent);				
					finish();
				}
				datasource.close();
			}
		});
		
		// Restoring only closes the adapter; every value shown was already recomputed from the
		// database in the steps above, not read from the saved state.
		if(savedInstanceState != null)
			restoreMe(savedInstanceState);
	}
	
	protected void onSaveInstanceState(Bundle outState) {
		
		super.onSaveInstanceState(outState);

		datasource.close();
	}
	
	private void restoreMe(Bundle state){
		datasource.close();
	}
	
	/**
	 * Builds one radio button per player with its id equal to its index in jogadorList, so
	 * checkedId in the listener indexes the list directly. The adapter is closed once the list is
	 * loaded; picking a player reopens it inside calculaValores, and fechaRadioGroup closes it
	 * again before dismissing the dialog.
	 */
	private void viewJogador(){
				
		viewDialog = new Dialog(this);
		this.viewDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND,
				WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
		
		RadioGroup radiogroup;
		
		LayoutInflater inflater =
	    		(LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
	    View layout = inflater.inflate(R.layout.radiogroup, null);
		
		viewDialog.setContentView(layout);
		viewDialog.setTitle("Selecione Jogador");
		
		viewDialog.show();
		
		radiogroup=null;
		jogadorList = datasource.getTodosJogadores();
		
		int jogadores = jogadorList.size();
		for (int i=0; i<jogadores; i++) {
			radiogroup = (RadioGroup) viewDialog.findViewById(R.id.RadioGroup01);
			RadioButton rdbtn; 
			rdbtn= new RadioButton(this);
			
			rdbtn.setId(i);
			jogador = jogadorList.get(i);
			rdbtn.setText(jogador.get(KEY_NJ));
		
			radiogroup.addView(rdbtn);
		}
		
		radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
	
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				
				jogador = jogadorList.get(checkedId);
				
				id_jogador = Long.parseLong(jogador.get(KEY_CJ));
				nome_jogador = jogador.get(KEY_NJ);
				lblJogador.setText(nome_jogador);
				
				calculaValores();
				
				fechaRadioGroup();
				animaTela();
			}
		});
		datasource.close();
	}
	
	private void fechaRadioGroup(){
		datasource.close();
		viewDialog.dismiss();
	}
	
	/**
	 * Rows alternate between two slide animations and the chart image falls in; called after each
	 * recomputation so the new values animate in.
	 */
	private void animaTela(){
		Animation animationRight1 = AnimationUtils.loadAnimation(this, R.anim.sliding_stat_1);
		Animation animationRight2 = AnimationUtils.loadAnimation(this, R.anim.sliding_stat_2);
		Animation down = AnimationUtils.loadAnimation(this, R.anim.falling);
		
		tb1.startAnimation(animationRight1);
		tb2.startAnimation(animationRight2);
		tb3.startAnimation(animationRight1);
		tb4.startAnimation(animationRight2);
		tb5.startAnimation(animationRight1);
		tb6.startAnimation(animationRight2);
		img.startAnimation(down);
	}
	
	/**
	 * CLEAR_TOP with SINGLE_TOP brings an existing Inicio to the front and removes the activities
	 * above it instead of stacking a new one.
	 */
	public void onBackPressed(){			

		datasource.close();		
		Intent intent = new Intent(Estatisticas.this, Inicio.class);
		
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | 
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);				
		finish();
	}
	
	private void inicializaBanco(){
		datasource = new DBAdapter(this);
	}
	
	/**
	 * Reads two cursors: the total question count, then this player's aggregates. A null qtd_p
	 * means the player has no recorded plays, so every label shows zero and media stays 0, which
	 * the prize loop maps to 0.
	 */
	private void calculaValores(){
		int vlrpm = 0;
		int media = 0;
		int vlrpv = 0;
		int vlrpa = 0;
		datasource.open();
		
		cursor = datasource.getQtdPerguntas();
		cursor.moveToFirst();
		vlrPD.setText(cursor.getString(cursor.getColumnIndex("qtd")));	
		cursor.close();
		
		cursor = datasource.getEstatisticas(id_jogador);
		cursor.moveToFirst();
		
		String p = cursor.getString(cursor.getColumnIndex("qtd_p"));
		
		if(p == null){
			vlrPV.setText("0");
			vlrPA.setText("0");
			vlrVM.setText("0x");
			vlrMP.setText("0");
		}
		else{			
			vlrPV.setText(cursor.getString(cursor.getColumnIndex("qtd_p")));
			vlrpv = Integer.parseInt(vlrPV.getText().toString());
			
			vlrPA.setText(cursor.getString(cursor.getColumnIndex("qtd_a")));
			vlrpa = Integer.parseInt(vlrPA.getText().toString());
			
			vlrVM.setText(cursor.getString(cursor.getColumnIndex("qtd_m"))+"x");	
			
			vlrMP.setText("R$ " + cursor.getString(cursor.getColumnIndex("hs")));
			
			media = cursor.getInt(cursor.getColumnIndex("media"));
		}
		
		// Prize levels in ascending order; the search loop below depends on this order.
		List<Integer> arrPremio = new ArrayList<Integer>();
		arrPremio.add(0);
		arrPremio.add(1000);
		arrPremio.add(2000);
		arrPremio.add(3000);
		arrPremio.add(4000);
		arrPremio.add(5000);
		arrPremio.add(10000);
		arrPremio.add(20000);
		arrPremio.add(30000);
		arrPremio.add(40000);
		arrPremio.add(50000);
		arrPremio.add(100000);
		arrPremio.add(200000);
		arrPremio.add(300000);
		arrPremio.add(400000);
		arrPremio.add(500000);
		arrPremio.add(1000000);
		arrPremio.add(1100000);
		
		// average prize rounded down to the nearest prize level
		for (int i = 0; i < arrPremio.size(); i++) {
			if(media > arrPremio.get(i)){
				continue;
			}
			else if(media == arrPremio.get(i)){			
				vlrpm = arrPremio.get(i);
				break;
			} else {
				vlrpm = arrPremio.get(i-1);
				break;
			}
		}
		
		vlrPM.setText("R$ " + vlrpm);		
		
		cursor.close();
		
		// Hit rate as a truncated whole percentage: 7 hits out of 20 seen gives 700 / 20 = 35%. It
		// replaces the raw hit count placed in vlrPA above, and stays 0% when there are no hits.
		int percentual = 0;

		if (vlrpa != 0) {
			percentual = (vlrpa * 100) / vlrpv;
		}
		
		vlrPA.setText(percentual + "%");
		
		datasource.close();
	}
}
