/*
 * A label, a text box and a button laid out in one row of the same parent.
 */
package gui.componentes;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

/**
 * Un Campo con un botón tras su caja, con imagen o con texto.
 */
public class CampoButton extends Campo {
	private Button boton;

	public CampoButton(Composite parent, Image imagen) {
		super(parent);
		boton = new Button(parent, SWT.NONE);
		boton.setImage(imagen);
	}

	public CampoButton(Composite parent, String texto) {
		super(parent);
		boton = new Button(parent, SWT.NONE);
		boton.setText(texto);
	}

	/**
	 * The button starts 3 pixels after the box. For example, x 10 with a 70-wide label and a
	 * 100-wide box puts it at x 183.
	 */
	public void setPropiedades(int x, int y, int anchoEtiqueta, int anchoCaja, int anchoBoton) {
		setPropiedades(x, y, anchoEtiqueta, anchoCaja);
		boton.setBounds(x + anchoEtiqueta + anchoCaja + 3, y, anchoBoton, 20);
	}

	public Button getBoton() {
		return boton;
	}
}
