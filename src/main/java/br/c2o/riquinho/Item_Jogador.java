package br.c2o.riquinho;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Adapter da lista de jogadores: uma linha (linha.xml) por jogador com o nome da chave "nj". O id
 * de cada linha é a sua posição, que Jogador usa como índice da lista.
 */
public class Item_Jogador extends BaseAdapter {

	private Activity activity;
	private ArrayList<HashMap<String, String>> dados;

	public Item_Jogador(Activity a, ArrayList<HashMap<String, String>> d) {
		activity = a;
		dados = d;
	}

	@Override
	public int getCount() {
		return dados.size();
	}

	@Override
	public Object getItem(int position) {
		return dados.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		if (vi == null)
			vi = activity.getLayoutInflater().inflate(R.layout.linha, parent, false);
		TextView tvJogador = (TextView) vi.findViewById(R.id.tvJogador);
		tvJogador.setText(dados.get(position).get(Jogador.KEY_NJ));
		return vi;
	}
}
