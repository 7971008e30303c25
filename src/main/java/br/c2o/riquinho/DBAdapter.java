/*
 * Wraps the app's SQLite database, opened through DbHelper. open must run before any other method
 * that uses database, and close releases the helper. It stores questions, suggestion rows, each
 * player's list of question rowids with category and level (tb_perg_vista), players, one
 * current-player row, match scores and one settings row at rowid 1. Many methods catch errors, log
 * them only in debug builds and return 0, null or an empty result. Others let the exception reach
 * the caller.
 */
package br.c2o.riquinho;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

public class DBAdapter {
	
	//Declaração
	private DbHelper dbHelper;
	private SQLiteDatabase database;
	/**
	 * The only column read from tb_atual, which holds the current player's id.
	 */
	private String[] AtualColumns = {"a_jid"};
	
	//Construtor
	  public DBAdapter(Context context){
		      dbHelper = new DbHelper(context);
		    }
	
	  public Context getContexto(){
		  return dbHelper.getContexto();
	  }
	  
	  public void open() throws SQLException{
		    try{
		    	// On failure the error is logged and passed on to the caller.
		    	database = dbHelper.getWritableDatabase();
		     
		    } catch(SQLException sqle){
		    	if (BuildConfig.DEBUG)
					Log.e("Erro ao abrir banco de dados", "" + sqle);
		    	throw sqle;
		    }
	  }
	  
	  public void close(){
		    dbHelper.close();
	  }
	  
	/****** Tabela Sugerir  ********/
 	  
	  public long createSugerir(long s_jid, String snome){

			ContentValues values = new ContentValues();
			values.put("s_jid", s_jid);
			values.put("snome", snome);
			long insertId=0;
			
			try{
				// insert returns -1 on failure without throwing, so the caller can get -1, or 0 if
				// an exception was caught.
				insertId = database.insert("tb_sugerir", null, values);

			}catch(Exception e){
				if (BuildConfig.DEBUG)
					Log.e("Erro ao executar createSugerir", ""+ e);
			}
			
			return insertId;
		}
	  
	/****** FIM Tabela Sugerir  ********/
	  
	/******Tabela Perguntas*******/
	  
	  public long createPerguntas(String p, String rc, String rd, String r1, String r2, String c, String n){

			ContentValues values = new ContentValues();
			values.put("p", p);
			values.put("rc", rc);
			values.put("rd", rd);
			values.put("r1", r1);
			values.put("r2", r2);
			values.put("c", c);
			values.put("n", n);
			long insertId=0;
			
			try{
				insertId = database.insert("tb_perguntas", null, values);

			}catch(Exception e){
				if (BuildConfig.DEBUG)
					Log.e("Erro ao executar createPerguntas", ""+ e);
			}
			
			return insertId;
		}
	  
	  	public Cursor getQtdPerguntas(){
			Cursor cursor = null;
				try{
					// The count is read through the qtd alias. The caller must move to the first
					// row and close the cursor.
					cursor = database.rawQuery("select count(*) as qtd from tb_perguntas", null);
				} catch (Exception e){
					if (BuildConfig.DEBUG)
						Log.e("Erro getQtdPerguntas", ""+ e);
				}
			return cursor;
		}

	  	
	  
	  	public Cursor getPerguntas(long a_jid, String nivel, String cie, String esp, String geo, String lit, String tec, String var){

			Cursor cursor = null;
								
				try{
					// Returns the question rowids stored for player a_jid at level nivel whose
					// category flag in tb_config equals the matching argument. For example, a cie
					// question is kept when cie equals tb_config.cie. The result is ordered by
					// level.
					cursor  = database.rawQuery("select tb_perg_vista.p_rowid as rowid from tb_perg_vista, tb_config where " +
								"tb_perg_vista.j_rowid = '"+ a_jid + "' and  " +
								"  (tb_perg_vista.p_c = 'cie' and tb_config.cie = '"+ cie + "' " +
								"or tb_perg_vista.p_c = 'esp' and tb_config.esp = '"+ esp + "' " + 
								"or tb_perg_vista.p_c = 'geo' and tb_config.geo = '"+ geo + "' " +
								"or tb_perg_vista.p_c = 'lit' and tb_config.lit = '"+ lit + "' " +
								"or tb_perg_vista.p_c = 'tec' and tb_config.tec = '"+ tec + "' " +
								"or tb_perg_vista.p_c = 'var' and tb_config.var = '"+ var + "') " +
								"and tb_perg_vista.p_n = '"+ nivel + "' " +
								"order by tb_perg_vista.p_n", null);

				}catch(Exception e){
					if (BuildConfig.DEBUG)
						Log.e("Erro executar comando SQL", ""+ e);
				}
				
			return cursor;
		}
	  	
	  	public Cursor getPerguntasID(int p_id){

			Cursor cursor = null;
				try{
					// The left join keeps questions that have no tb_sugerir row with s_jid equal
					// to the question rowid, and for those snome is null.
					cursor = database.rawQuery("select tb_perguntas.rowid, p, rc, rd, r1, r2, snome from tb_perguntas left join tb_sugerir on " +
												"tb_perguntas.rowid = s_jid " +
												"where tb_perguntas.rowid = '" + p_id + "'", null);

				}catch(Exception e){
					if (BuildConfig.DEBUG)
						Log.e("Erro executar comando SQL", ""+ e);
				}
				
			return cursor;
		}
	  	
	  	/**
	  	 * Returns the tb_perguntas count minus the tb_sugerir count. For example, 10 and 4 give 6.
	  	 * A count whose query fails stays 0.
	  	 */
	  	private int contaPerguntas(){
			int contaTPerguntas = 0, contaTSugerir = 0;
			Cursor cursor = null;

				try{
					cursor = database.rawQuery("select count(*) as qtd from tb_perguntas", null);
					cursor.moveToFirst();
					contaTPerguntas = cursor.getInt(cursor.getColumnIndex("qtd"));
					cursor.close();
					cursor = database.rawQuery("select count(*) as qtd from tb_sugerir", null);
					cursor.moveToFirst();
					contaTSugerir = cursor.getInt(cursor.getColumnIndex("qtd"));

				}catch (Exception e) {
					if (BuildConfig.DEBUG)
						Log.e("Erro contaPerguntas", ""+ e);
				}
				// If the first rawQuery throws, cursor is still null here.
				if (cursor != null)
					cursor.close();	
			
			return contaTPerguntas-contaTSugerir;
		}
	  	
	  	public void atualizaPerguntas(){
		
			// The rows of tb_update are copied only when the difference is exactly 2807. A later
			// call copies again only if the difference equals 2807 once more.
			if(contaPerguntas() == 2807)
					database.execSQL("insert into tb_perguntas (p, rc, rd, r1, r2, c, n) select p, rc, rd, r1, r2, c, n from tb_update;");
		}
	  	
	/******Fim Tabela Perguntas*******/	
	  
	  	public void updateAtual(long a_jid){
	  		
	  	  	ContentValues valores = new ContentValues();
	  	  	valores.put("a_jid", a_jid);
	  	  	// tb_atual keeps one row, rowid 1, whose a_jid names the current player.
	  	  	database.update("tb_atual", valores, "rowid = 1" , null);
	  	}
	  	
	  	public Cursor getAtualJogador(){
			Cursor atualJogador = null;
				try{
					// If a_jid matches no player, the lowest-rowid player is made current, renamed
					// Jogador 1, and the join is run again so the caller gets the same columns.
					atualJogador =  database.rawQuery("select tb_jogador.rowid as _id, jnome from tb_jogador, tb_atual where tb_jogador.rowid = tb_atual.a_jid", null);
					if(atualJogador.getCount()<1){
						String AllJogSql = "select rowid as _id, jnome as nj from tb_jogador order by rowid asc";
						atualJogador.close();
						atualJogador = database.rawQuery(AllJogSql, null);
						atualJogador.moveToFirst();
						updateAtual(atualJogador.getLong(atualJogador.getColumnIndex("_id")));
						updateJogador(atualJogador.getLong(atualJogador.getColumnIndex("_id")), "Jogador 1");
						atualJogador.close();
						atualJogador =  database.rawQuery("select tb_jogador.rowid as _id, jnome from tb_jogador, tb_atual where tb_jogador.rowid = tb_atual.a_jid", null);	
							
					}
				} catch (SQLException sqle){
					if (BuildConfig.DEBUG)
						Log.e("Erro executar getAtualJogador", ""+ sqle);
				}	
			return atualJogador;
		}
	  	
	  	public long inseriPerguntaSugerir(long rowid, long a_jid, String c, int n){

			ContentValues values = new ContentValues();
			values.put("p_rowid", rowid);
			values.put("j_rowid", a_jid);
			values.put("p_c", c);
			values.put("p_n", n);
			long insertId = 0;
		
			try{
				// Adds one question entry for a player. The column is named p_rowid, but the rowid
				// argument is stored in it.
				insertId = database.insert("tb_perg_vista", null, values);

			}catch(Exception e){
				if (BuildConfig.DEBUG)
					Log.e("Erro ao executar inseriPerguntaSugerir", ""+ e);
			}
			return insertId;
		}
	  	
	  	public void inseriPerguntasVistasJogador(long j_id, int op){
	  		// An op of 0 copies every question for the player. Any other value copies only the
	  		// questions whose level n equals op.
	  		if (op == 0)
	  			database.execSQL("insert into tb_perg_vista " +
	  					"(p_rowid, j_rowid, p_c, p_n) " +
	  					"select rowid,"+ j_id + ", c, n from tb_perguntas " +
	  					"order by n;");
	  		else
	  			database.execSQL("insert into tb_perg_vista " +
	  					"(p_rowid, j_rowid, p_c, p_n) " +
	  					"select rowid,"+ j_id + ", c, n from tb_perguntas " +
	  							"where n = '" + op +"' order by n;");	
	  	}
	  	
	  	public long excluirPerguntasVistas(long j_id, int n){
		
	  		// Deletes the player's entries at one level. VACUUM then rebuilds the file to reclaim
	  		// the freed space.
	  		int linhas_excluidas = database.delete("tb_perg_vista", "j_rowid = '"+ j_id + "' and p_n = '" + n +"'", null);
	  		database.execSQL("VACUUM");
			return linhas_excluidas;
	  	}
	  	
	  	public long excluirPerguntasVistas(int opcao, long rowid){	
	  		
			int linhas_excluidas = 0;
		
			// An opcao of 1 treats rowid as a player id and removes all that player's entries. An
			// opcao of 2 treats it as a question rowid and removes it for every player. Any other
			// value deletes nothing and returns 0.
			if(opcao == 1) {
				linhas_excluidas = database.delete("tb_perg_vista", "j_rowid = '"+ rowid + "'", null);
				database.execSQL("VACUUM");
			}
			if(opcao == 2) linhas_excluidas = database.delete("tb_perg_vista", "p_rowid = '"+ rowid + "'", null);
		
			return linhas_excluidas;
	  	}
	  	
	  	public boolean contaPerguntasVistas(long j_rowid){
	  		boolean num = false;
	  		Cursor cursor = database.rawQuery("select count(*) as num from tb_perg_vista WHERE j_rowid = '"+ j_rowid + "'", null);
	  		cursor.moveToFirst();
		
	  		int contador = cursor.getInt(cursor.getColumnIndex("num"));
	  		cursor.close();
	  		// True when the player has at least one entry left.
	  		if(contador > 0) num = true;
	  		return num;
	  	}
	  	
	/****** Tabela Jogador ********/
	  	
	  public long createJogador(String jnome, String qtd_p, String qtd_a, String qtd_m, String hs) {
	        ContentValues values = new ContentValues();
	        values.put("jnome", jnome);
	        values.put("qtd_p", qtd_p);
	        values.put("qtd_a", qtd_a);
	        values.put("qtd_m", qtd_m);
	        values.put("hs", hs);
		
	        long insertId = database.insert("tb_jogador", null, values);
	        return insertId;
	    }
	  
	  public long updateJogador(long j_id, String qtd_p, String qtd_a, String qtd_m, String hs){

	    	ContentValues values = new ContentValues();
	        // Setting rowid to j_id, the same value the where clause matches, leaves the row's id
	        // unchanged. The return value is the number of rows updated.
	        values.put("rowid", j_id);
	        values.put("qtd_p", qtd_p);
	        values.put("qtd_a", qtd_a);
	        values.put("qtd_m", qtd_m);
	        values.put("hs", hs);
	        
	        long insertId = database.update("tb_jogador", values, "rowid = '" + j_id +"'",  null);
	        return insertId;

	    }
	  
	  public int contaJogador(){
		Cursor cursor = database.rawQuery("select count(*) as num from tb_jogador", null);
		cursor.moveToFirst();

		int contador = cursor.getInt(cursor.getColumnIndex("num"));
		cursor.close();
		
		return contador;
	}
	  
	  public long ExcluiJogador(long j_id){
			
			// The current player id is read before the delete, to decide afterwards whether a new
			// current player is needed.
			Cursor cursor = database.query("tb_atual", AtualColumns,null, null, null, null, null);
			cursor.moveToFirst();
			long a_id = cursor.getLong(cursor.getColumnIndex("a_jid"));
			cursor.close();
	    	database.delete("tb_jogador", "rowid = '" + j_id + "'", null);
	    	ExcluirPartidas(j_id);
	    	excluirPerguntasVistas(1, j_id);
	    	
	    	if(j_id == a_id){
	    		// The replacement is the first row this query returns, which has no order clause.
	    		// tb_atual is then reread, so the returned id is the stored one.
	    		cursor = database.rawQuery("select rowid as _id from tb_jogador", null);
	    		cursor.moveToFirst();
	    		updateAtual(cursor.getLong(cursor.getColumnIndex("_id")));
	    		cursor.close();
	    		cursor = database.query("tb_atual", AtualColumns,null, null, null, null, null);
				cursor.moveToFirst();
				a_id = cursor.getLong(cursor.getColumnIndex("a_jid"));
				cursor.close();
	    	}

	    	database.execSQL("VACUUM");
	    	
	        return a_id;

	    }
	  
	    public ArrayList<HashMap<String, String>> getTodosJogadores(){
		
	    	ArrayList<HashMap<String, String>> jogadorList = new ArrayList<HashMap<String, String>>();
	    	Cursor c = null;
		
	    	try{
	    		String selectQuery = "select rowid as _id, jnome as nj from tb_jogador order by rowid asc";
	    		c = database.rawQuery(selectQuery, null);

	    		// Each map holds cj, the rowid as text, and nj, the name, in rowid order. If an
	    		// error occurs, the rows already collected are returned.
	    		while(c.moveToNext()){
	    			HashMap<String, String> map = new HashMap<String, String>();
	    			map.put("cj", String.valueOf(c.getLong(c.getColumnIndex("_id"))));
	    			map.put("nj", c.getString(c.getColumnIndex("nj")));

	    			jogadorList.add(map);
	    		}

	    		c.close();

	    	} catch (Exception e){
	    		if (BuildConfig.DEBUG)
	    			Log.e("Erro ao executar getTodosJogadores", ""+ e);
	    	}
	    	return jogadorList;
	    }
	  
	  public Cursor getJogador(long j_id){
		  
		  // The caller must close the returned cursor.
		  Cursor c = database.rawQuery("select rowid as _id, jnome, qtd_p, qtd_a, qtd_m, hs from tb_jogador where rowid = '"+ j_id +"'", null);
		  
		  return c;
		}
	  
	  public void updateJogador(long j_id, String nome){
		  
		  	ContentValues valores = new ContentValues();
		  	valores.put("jnome", nome);
		  	database.update("tb_jogador", valores, "rowid = '"+ j_id +"'" , null);
	  }

	/****** FIM Tabela Jogador ********/
	  
	/****** Tabela Partidas ********/
	
	public long createPartidas(long jogador_id, int placar){
		
        ContentValues values = new ContentValues();
        values.put("p_jid", jogador_id);
        values.put("placar", placar);
        
        long insertId = 0;
        
		try{
			insertId = database.insert("tb_partidas", null, values);

		}catch(Exception e){
			if (BuildConfig.DEBUG)
				Log.e("Erro ao executar createPartidas", ""+ e);
		}

        return insertId;
        
	}
	
	public long ExcluirPartidas(long j_id){
	   	int linhas_excluidas = database.delete("tb_partidas", "p_jid = " + j_id, null);
	    
	   	return linhas_excluidas;
	}
	
	/**
	 * Keeps only the newest 15 scores by rowid. For example, with 18 scores, the 3 lowest rowids
	 * are selected and deleted one by one.
	 */
	public void EliminaJogadasExcedente(long j_id){

		int reg = getContarJogadas(j_id);
		
		if(reg > 15){
		   	Cursor cursor = database.rawQuery("select rowid from tb_partidas where p_jid = "+ j_id +" order by rowid limit "+ (reg - 15), null);
		   	cursor.moveToFirst();
		    	for(int i=0; i<cursor.getCount(); i++){
		    		long rowid = cursor.getLong(cursor.getColumnIndex("rowid"));
			    	database.delete("tb_partidas", "rowid = "+ rowid , null);
			    	cursor.moveToNext();
		    	}
		    	cursor.close();
		}	
	}
	
	public int getContarJogadas(long j_id){
		
		Cursor c = database.rawQuery("select count(*) as qtd from tb_partidas where p_jid = "+ j_id, null);
		
		c.moveToFirst();
        
        int contador = c.getInt(c.getColumnIndex("qtd"));
        c.close();

        return contador;
	}
	
	public Number[] getPartidas(long j_id){
		Cursor cursor = null;
		Number[] partidas = null;
		try{
			// The query returns up to 15 scores, newest first. The loop starts at the last row and
			// walks backward, so the array runs from oldest to newest. For example, rowids 1 to 20
			// give scores for rowids 6 to 20 in that order. With no scores the array is empty, and
			// it is null if the query throws.
			cursor = database.rawQuery("select p_jid, placar from tb_partidas where p_jid = '"+ j_id +"'" +
									" order by p_jid, rowid desc limit 15", null);
			cursor.moveToLast();
			partidas = new Number[cursor.getCount()];
	
			for(int i=partidas.length, y=0; i>0; i--, y++ ){
				partidas[y] = cursor.getInt(cursor.getColumnIndex("placar"));
				cursor.moveToPrevious();
		
			}
			
		}catch (Exception e) {
			 	if (BuildConfig.DEBUG)
		  			Log.e("Erro retornar Partidas do jogador", ""+ e);
		}
		
		if (cursor != null)
			cursor.close();
		return partidas;
	}
	
	public Cursor getEstatisticas(long j_id){
		
		Cursor estatisticas = null;
		
		try{
			// avg makes this an aggregate query, so it returns a single row, with media as the
			// average score. If the player has no scores, the join has no rows and that single row
			// holds nulls.
			estatisticas = database.rawQuery("select j.rowid, p.p_jid, j.qtd_p, j.qtd_a, j.qtd_m, j.hs, " +
											"avg(p.placar) as media from tb_partidas as p, " +
											"tb_jogador as j where j.rowid = '"+ j_id + "' and " +
											"p.p_jid = '"+ j_id + "' order by p.p_jid asc", null);

		} catch (Exception e){
			if (BuildConfig.DEBUG)
				Log.e("Erro executar getEstatisticas", ""+ e);
		}
		return estatisticas;
	}

	/****** FIM Tabela Partidas ********/
	  	
	/****** Tabela Config ********/
	  	 
	  	public void updateConfigCategorias(String cie, String esp, String geo,
	  									String lit, String tec, String var){
	  		
	  		ContentValues valores = new ContentValues();
	  		valores.put("cie", cie);
	  		valores.put("esp", esp);
	  		valores.put("geo", geo);
	  		valores.put("lit", lit);
	  		valores.put("tec", tec);
	  		valores.put("var", var);
			// Every settings value lives in tb_config rowid 1, and the other rows are never
			// touched here.
			database.update("tb_config", valores, "rowid = '1'" , null);
		}
	  	
	  	public void updateAudio(String audio){
	  		
	  		ContentValues valores = new ContentValues();
	  		valores.put("audio", audio);
			database.update("tb_config", valores, "rowid = '1'" , null);
		}
	  	
	  	public String getAudio(){
	  		
	  		String txtAudio;
	  		
	  		// Assumes row 1 exists. Moving to the first row and reading audio returns its stored
	  		// text.
	  		Cursor cursor = database.rawQuery("select audio from tb_config where rowid = '1'" , null);
	  		cursor.moveToFirst();
	  		txtAudio = cursor.getString(cursor.getColumnIndex("audio"));
	  		cursor.close();
	  		
	  		return txtAudio;
	  	}

	  	public Cursor getConfig(){
	  		
	  		Cursor cursor = null;

	  		try{
	  			// The columns are listed with var before tec, so callers must read them by name,
	  			// not by position.
	  			cursor = database.rawQuery("select cie, esp, geo, lit, var, tec from tb_config where rowid = '1'", null);

	  		}catch(Exception e){
	  			if (BuildConfig.DEBUG)
	  				Log.e("Erro ao executar getConfig()", ""+ e);
	  		}
	  		
	  		return cursor;
	  	}
	  	
	  	/******Fim Tabela Config******/
}
