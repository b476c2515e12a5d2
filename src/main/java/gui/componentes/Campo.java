package gui.componentes;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Una etiqueta y una caja de texto de una línea.
 */
public class Campo {
	private Label etiqueta;
	private Text caja;

	public Campo(Composite parent) {
		this(parent, SWT.BORDER);
	}

	protected Campo(Composite parent, int estilo) {
		etiqueta = new Label(parent, SWT.NONE);
		etiqueta.setBackground(parent.getBackground());
		caja = new Text(parent, estilo);
	}

	/**
	 * La etiqueta queda en x y la caja en x + anchoEtiqueta.
	 */
	public void setPropiedades(int x, int y, int anchoEtiqueta, int anchoCaja) {
		etiqueta.setBounds(x, y, anchoEtiqueta, 15);
		caja.setBounds(x + anchoEtiqueta, y, anchoCaja, 20);
	}

	public void setEtiqueta(String texto) {
		etiqueta.setText(texto);
	}

	public Label getEtiqueta() {
		return etiqueta;
	}

	public Text getCaja() {
		return caja;
	}

	public String getText() {
		return caja.getText();
	}

	/**
	 * null deja la caja vacía (Items asigna así un total que excede el máximo).
	 */
	public void setText(String texto) {
		caja.setText(texto == null ? "" : texto);
	}

	public void setEditable(boolean editable) {
		caja.setEditable(editable);
	}

	public void setTextLimit(int limite) {
		caja.setTextLimit(limite);
	}
}
