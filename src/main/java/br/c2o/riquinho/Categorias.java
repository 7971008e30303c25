/*
 * Shows six category toggle buttons, loads their S/N flags from the settings row through
 * DBAdapter, and saves all six flags again after each click. onCreate fills the names, looks up
 * the buttons, attaches listeners and then reads the database, in that order. The buttons must
 * exist before inicializaBanco paints them. Indexes 0 to 5 of imgB, nomesCategorias and categorias
 * all refer to the same category.
 */
package br.c2o.riquinho;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class Categorias extends Activity  implements View.OnClickListener {

	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);

		// The layout must be set first, because inicializaObjetos looks the buttons up in it.
		setContentView(R.layout.categorias);
		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		// Each name must equal the content description of the button at the same index, since
		// onClick matches a click by that text.
		nomesCategorias[0] = "Ciência";
		nomesCategorias[1] = "Esporte";
		nomesCategorias[2] = "Geografia";
		nomesCategorias[3] = "Literatura";
		nomesCategorias[4] = "Tecnologia";
		nomesCategorias[5] = "Variedades";
		
		inicializaObjetos();
		listeners();
		inicializaBanco();

	}

	@Override
	public void onBackPressed(){
			// CLEAR_TOP with SINGLE_TOP returns to an Inicio already in the task, clearing the
			// activities above it, and finish removes this screen as well.
			Intent intentInicio = new Intent(Categorias.this, Inicio.class);
		 	intentInicio.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intentInicio);
			finish();
	}
	
	private void inicializaObjetos(){

		try{
			imgB[0] = (ImageButton) findViewById(R.id.btSimCIE);
			imgB[1] = (ImageButton) findViewById(R.id.btSimESP);
			imgB[2] = (ImageButton) findViewById(R.id.btSimGEO);
			imgB[3] = (ImageButton) findViewById(R.id.btSimLIT);
			imgB[4] = (ImageButton) findViewById(R.id.btSimTEC);
			imgB[5] = (ImageButton) findViewById(R.id.btSimVAR);

		} catch (Exception e){
		}

	}

	private void listeners(){ 
		try{
			imgB[0].setOnClickListener(this);
			imgB[1].setOnClickListener(this);
			imgB[2].setOnClickListener(this);
			imgB[3].setOnClickListener(this);
			imgB[4].setOnClickListener(this);
			imgB[5].setOnClickListener(this);
	
		} catch (Exception e){
		}

	}		

	@Override
	public void onClick(View v) {
		// The adapter is opened and closed around each click, so no database handle stays open
		// between clicks.
		datasource.open();

		// Stops at the first name equal to the clicked button's description. If none matches, no
		// flag changes, but the list is still saved.
		for(int i=0; i< categorias.size(); i++){
			String selec = v.getContentDescription().toString();
			
			if(nomesCategorias[i].equals(selec)){
				// N becomes S freely. S becomes N only when checkSelecionados finds no N yet, so
				// at most one category is ever off.
				if(categorias.get(i).equals("N")){
					categorias.set(i, "S");
					imgB[i].setImageResource(R.drawable.sim);
				}else if(checkSelecionados()){
						categorias.set(i, "N");
						imgB[i].setImageResource(R.drawable.nao);	
			}
			break;
			}
			
		}

		atualizaCategorias();
		datasource.close();
	}	
						
	private void inicializaBanco(){
		datasource = new DBAdapter(this);
		datasource.open();
		
		// Only the first row is read. Columns are found by name, so the column order in
		// getConfig's query does not matter here.
		cursor = datasource.getConfig(); 
		cursor.moveToFirst();
		
			// Each column is read twice: once to paint the button and once to fill categorias in
			// the same index order as nomesCategorias.
			verificaStatus(cursor.getString(cursor.getColumnIndex("cie")), imgB[0]);
			categorias.add(cursor.getString(cursor.getColumnIndex("cie")));
			verificaStatus(cursor.getString(cursor.getColumnIndex("esp")), imgB[1]);
			categorias.add(cursor.getString(cursor.getColumnIndex("esp")));
			verificaStatus(cursor.getString(cursor.getColumnIndex("geo")), imgB[2]);
			categorias.add(cursor.getString(cursor.getColumnIndex("geo")));
			verificaStatus(cursor.getString(cursor.getColumnIndex("lit")), imgB[3]);
			categorias.add(cursor.getString(cursor.getColumnIndex("lit")));
			verificaStatus(cursor.getString(cursor.getColumnIndex("tec")), imgB[4]);
			categorias.add(cursor.getString(cursor.getColumnIndex("tec")));
			verificaStatus(cursor.getString(cursor.getColumnIndex("var")), imgB[5]);
			categorias.add(cursor.getString(cursor.getColumnIndex("var")));
		
	cursor.close();		
	datasource.close();
	}
		
	/**
	 * Returns true only when no flag is N, and otherwise shows a toast. For example, with
	 * S,N,S,S,S,S, clicking an S button counts one N, returns false and leaves that button on.
	 */
	private boolean checkSelecionados(){
		boolean valido = true;
			int categoria_nao = 0; 
			for(int i=0; i< categorias.size(); i++) if(categorias.get(i).equals("N")) categoria_nao++;
			if(categoria_nao > 0) {
				valido = false;
				Toast msg = Toast.makeText(getApplicationContext(), "É permitido desmarcar\n apenas 1 categoria", Toast.LENGTH_SHORT);
				msg.show();
			}
		
		return valido;
	}
		
	private void verificaStatus(String status, ImageButton btn){
			// Only the exact text N paints the off image. Any other value shows the on image.
			if(status.equals("N")) {
				btn.setImageResource(R.drawable.nao);
			}else{
				btn.setImageResource(R.drawable.sim);
			}
	}
		
	private void atualizaCategorias(){
		// Always writes all six flags in index order, cie to var, matching the columns listed in
		// updateConfigCategorias.
		datasource.updateConfigCategorias(categorias.get(0), categorias.get(1), categorias.get(2), categorias.get(3), categorias.get(4), categorias.get(5));
	}
			
	ImageButton[] imgB = new ImageButton[6];
	private DBAdapter datasource;
	String[] nomesCategorias = new String[6];
	private Cursor cursor;
	/**
	 * Filled by inicializaBanco with the six stored flags, and changed in place by onClick.
	 */
	List<String> categorias = new ArrayList<String>();
}
