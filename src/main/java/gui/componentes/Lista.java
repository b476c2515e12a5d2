package gui.componentes;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * Una etiqueta y una lista desplegable de sólo lectura con los códigos dados, sin ninguno elegido
 * al principio.
 */
public class Lista {
	private Label etiqueta;
	private Combo lista;

	public Lista(Composite parent, String[] codigos) {
		etiqueta = new Label(parent, SWT.NONE);
		etiqueta.setBackground(parent.getBackground());
		lista = new Combo(parent, SWT.READ_ONLY);
		lista.setItems(codigos);
	}

	public void setPropiedades(int x, int y, int anchoEtiqueta, int anchoLista) {
		etiqueta.setBounds(x, y, anchoEtiqueta, 15);
		lista.setBounds(x + anchoEtiqueta, y, anchoLista, 20);
	}

	public void setEtiqueta(String texto) {
		etiqueta.setText(texto);
	}

	/**
	 * El código elegido, o "" si no hay ninguno.
	 */
	public String getText() {
		return lista.getText();
	}

	public void setSeleccion(int indice) {
		lista.select(indice);
	}
}
