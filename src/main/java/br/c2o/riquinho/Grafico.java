/*
 * Draws a line chart of a player's recent match scores with androidplot, loading the values once
 * from DBAdapter before the plot is built. Each score is plotted against its position in the
 * array, labeled from 1, and the vertical range is trimmed to the smallest and largest score. Back
 * reopens Estatisticas with the same name and id extras it needs to start.
 */
package br.c2o.riquinho;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.WindowManager;

import com.androidplot.xy.XYSeries;
import com.androidplot.xy.BoundaryMode;
import com.androidplot.xy.LineAndPointFormatter;
import com.androidplot.xy.SimpleXYSeries;
import com.androidplot.xy.XYPlot;
import com.androidplot.xy.XYStepMode;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;
import java.util.Arrays;

public class Grafico extends Activity{
	String nome_jogador;
	long id_jogador;
	/**
	 * Domain labels: position i is shown as the string at index i, so the first match reads "1";
	 * only positions 0 to 29 have a label.
	 */
	final String[] rotulosPartidas = new String[]{
            "1", "2", "3", "4", "5", "6", "7", "8", "9", "10",
            "11", "12", "13", "14", "15", "16", "17", "18", "19", "20",
            "21", "22", "23", "24", "25", "26", "27", "28", "29", "30"};
	
	DBAdapter datasource;	
	Number[] partidas;
	private XYPlot xyPlot;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.grafico);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				

		Intent myLocalIntent = getIntent();
		Bundle myBundle = myLocalIntent.getExtras();
		
		nome_jogador = myBundle.getString("nome");
		id_jogador = myBundle.getLong("id");
		
		// Must run before partidas.length is read below, since it fills partidas and closes the
		// adapter straight away.
		inicializaBanco();
		
		// initialize our XYPlot reference:
        xyPlot = (XYPlot) findViewById(R.id.xyplot);
                       
        int qtd = partidas.length;
        
        // create our series from our array of nums:
        XYSeries partidasSeries = new SimpleXYSeries(
                Arrays.asList(partidas),
                SimpleXYSeries.ArrayFormat.Y_VALS_ONLY,
                "Últimas " + qtd + " jogadas");
        
        // Yellow line, grey points and no fill under the line.
        LineAndPointFormatter partidasFormat = new LineAndPointFormatter(
                Color.YELLOW,
                Color.rgb(200, 200, 200),
                null, null);
     
        // add a new series' to the xyplot:
        xyPlot.addSeries(partidasSeries, partidasFormat);
         
        xyPlot.setDomainValueFormat(new Format() {
             
			private static final long serialVersionUID = 1L;

			@Override
            public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos) {
                return new StringBuffer(rotulosPartidas[((Number)obj).intValue()]);
            }

			@Override
			public Object parseObject(String source, ParsePosition pos) {
				return null;
			}
        });
         
        xyPlot.setDomainLabel("");
        xyPlot.setRangeLabel("");
         
        // One domain tick per match with a label on every tick; range labels appear on every third
        // tick.
        xyPlot.setDomainStep(XYStepMode.INCREMENT_BY_VAL, 1);
        
        xyPlot.getGraphWidget().setRangeLabelWidth(70);
        xyPlot.setGridPadding(5, 5, 5, 5);
         
        xyPlot.setTicksPerRangeLabel(3);
        xyPlot.setTicksPerDomainLabel(1);
         
        // Sentinel start values so the first element replaces both bounds.
        int maior = -1;
		int menor = 9999999;

		for (int i = 0; i < partidas.length; i++) {
			if(partidas[i].intValue() > maior){
				maior = partidas[i].intValue();
			}

			if(partidas[i].intValue() < menor){
				menor = partidas[i].intValue();
			}
		}

		xyPlot.setRangeBoundaries(menor, maior, BoundaryMode.SHRINNK);

		xyPlot.setMarkupEnabled(false);
	}
	
	public void onBackPressed(){

		Intent intent = new Intent(this, Estatisticas.class);
		
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | 
                Intent.FLAG_ACTIVITY_SINGLE_TOP);

		Bundle myData = new Bundle();
		myData.putString("nome", nome_jogador);	
		myData.putLong("id", id_jogador);
		intent.putExtras(myData);				
		startActivity(intent);				
		finish();
	}
	
	private void inicializaBanco(){
		datasource = new DBAdapter(this);
		datasource.open();
				
		partidas = datasource.getPartidas(id_jogador);

		datasource.close();
	}
}
