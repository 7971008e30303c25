/*
 * Installs a prebuilt SQLite file from the app assets as the app's database and opens it read-only
 * for queries. CriarDataBase runs first: checkDataBase probes the target path, and only when that
 * open fails does the helper create the file, which copiarDataBase then overwrites with the asset.
 * abrirDataBase opens the copy into dbQuery, and close releases it together with the helper's own
 * connection. Versions seen by onUpgrade are kept in static fields shared by every instance.
 */
package br.c2o.riquinho;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DbHelper extends SQLiteOpenHelper {
	
	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_NAME = "db_riquinho.db";
	
	/**
	 * Every method that touches the file joins this with DATABASE_NAME, so the asset name and the
	 * on-device file name are the same. The constructor sets it to the context's databases folder,
	 * the file that the helper itself opens.
	 */
	private static String DB_PATH = "/data/data/br.c2o.riquinho/databases/";
	private final Context dbContexto;
	private SQLiteDatabase dbQuery;
	
	/**
	 * Stays -1 until onUpgrade runs in this process, so -1 from getNewVersion means no upgrade was
	 * seen; the old version starts at 0 and setOldVersion can replace it.
	 */
	private static int DATABASE_NEWVERSION = -1;
	private static int DATABASE_OLDVERSION = 0;
	
	public static final String TABLE_NAME = "tb_perguntas";
	public static final String ROWID = "c_id";
	public static final String UTABLE_NAME = "tb_update";
	public static final String ATABLE_NAME = "tb_atual";
	public static final String JTABLE_NAME = "tb_jogador";
	public static final String PTABLE_NAME = "tb_partidas";
	
	public static final String PVTABLE_NAME = "tb_perg_vista";
	public static final String STABLE_NAME = "tb_sugerir";
	
	public static final String CTABLE_NAME = "tb_config";
	
	public static final String UID = "rowid";
	public static final String UC = "c";
	public static final String UN = "n";
	public static final String UP = "p";
	public static final String UR1 = "r1";
	public static final String UR2 = "r2";
	public static final String URC = "rc";
	public static final String URD = "rd";
	
	public static final String ID = "rowid";
	public static final String N = "n";
	public static final String P = "p";
	public static final String R1 = "r1";
	public static final String R2 = "r2";
	public static final String RC = "rc";
	public static final String RD = "rd";
	public static final String C = "c";
	public static final String T = "t";
	
	public static final String J_ID = "rowid";
	public static final String JNOME = "jnome";
	
	public static final String PROWID = "rowid";
	public static final String P_JID = "p_jid";
	public static final String PLACAR = "placar";
	public static final String QTD_P = "qtd_p";
	public static final String QTD_A = "qtd_a";
	public static final String QTD_M = "qtd_m";
	
	public static final String PV_ID = "p_rowid";
	public static final String PV_JID = "j_rowid";
	public static final String PV_N = "p_n";
	public static final String PV_C = "p_c";
	
	public static final String S_JID = "s_jid";
	public static final String SNOME = "snome";
	
	public static final String A_JID = "a_jid";
	public static final String PULAR = "pular";
	public static final String HALF = "half";
	public static final String AUDIO = "audio";
	
	public static final String CIE = "cie";
	public static final String GEO = "geo";
	public static final String LIT = "lit";
	public static final String ESP = "esp";
	public static final String HS = "hs";
	public static final String TEC = "tec";
	public static final String VAR = "var";
	public static final String GURU = "guru";
	
	public DbHelper(Context context){
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.dbContexto = context;
		DB_PATH = context.getDatabasePath(DATABASE_NAME).getParent() + "/";
	}

	public Context getContexto() {
		return dbContexto;
	}

	public void setOldVersion(int oldversion){
		DATABASE_OLDVERSION = oldversion;
	}
	
	public int getNewVersion(){
		return DATABASE_NEWVERSION;
	}
	public int getOldVersion(){
		return DATABASE_OLDVERSION;
	}
	
	/**
	 * Empty because the tables and rows come from the copied asset, not from SQL run here.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {}

	public void CriarDataBase() throws IOException{
		
		boolean dbExist = checkDataBase();
		if(!dbExist){
			// Opening through the helper creates the database file and its directory, so
			// FileOutputStream in copiarDataBase has a place to write; that empty file is closed
			// and then overwritten.
			this.getReadableDatabase();
			this.close();
			try{
				this.copiarDataBase();
			} catch(IOException e){
				String msgWarn = "Erro ao copiar o Banco de Dados!";
				Log.w(msgWarn, e + "");
				// A partial or empty file would pass checkDataBase, so it is removed and the next
				// start copies again.
				dbContexto.deleteDatabase(DATABASE_NAME);
				throw e;
			}
		}
	}
	
	private void copiarDataBase() throws IOException{
			
	    InputStream myInput = dbContexto.getAssets().open(DATABASE_NAME);
	
	    String outFileName = DB_PATH + DATABASE_NAME;
	
	    OutputStream myOutput = null;
	    try{
	    	myOutput = new FileOutputStream(outFileName);
	
	    	// Copies in 1024-byte chunks; read returns -1 at end of stream, which ends the loop, and
	    	// only the first length bytes are written because the final chunk is usually short.
	    	byte[] buffer = new byte[1024];
	    	int length;
	    	
	    	while ((length = myInput.read(buffer)) > 0){
	    		try{
	    			myOutput.write(buffer, 0, length);	
	    		} catch(IOException e){
	    			String msgWarn = "Erro copiar BD";
	    			Log.w(msgWarn, e + "");
	    			throw e;
	    		}
	    	}
	
	    	myOutput.flush();
	    } finally{
	    	if(myOutput != null)
	    		myOutput.close();
	    	myInput.close();
	    }
	}

	/**
	 * True when the file opens read-only; the SQLiteException is the expected first-run result,
	 * and a handle that did open is closed at once so only the answer is kept.
	 */
	private boolean checkDataBase(){
		
		SQLiteDatabase checkDB = null;

		try{
			String outFileName = DB_PATH + DATABASE_NAME;
			checkDB = SQLiteDatabase.openDatabase(outFileName, null, SQLiteDatabase.OPEN_READONLY);
		}
		catch(SQLiteException e){
			String msgWarn = "checkDataBase";
			Log.w(msgWarn, "BD não existente, cópia sendo realizada.");
		}
		if(checkDB != null){
			checkDB.close();
		}
		return checkDB != null;
	}
	
	/**
	 * Opens the file directly rather than through the helper, so no version check or onUpgrade
	 * happens on this path.
	 */
	public void abrirDataBase() throws SQLException{
		 
		String path;
		path = DB_PATH + DATABASE_NAME;
		dbQuery = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);	 
	}
	
	@Override
	public synchronized void close(){
		if(dbQuery != null)
			dbQuery.close();
	    super.close();
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	    Log.w(DbHelper.class.getName(),
	        "Upgrading database from version '" + oldVersion
	            + "' to '"
	            + newVersion + "', which will destroy all old data");	
	    
	    DATABASE_NEWVERSION = newVersion;
	    DATABASE_OLDVERSION = oldVersion;
	}
}
