/*
 * A labelled text box with several wrapping lines and a vertical scrollbar.
 */
package gui.componentes;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

/**
 * Un Campo cuya caja tiene varias líneas.
 */
public class AreaText extends Campo {

	public AreaText(Composite parent) {
		super(parent, SWT.BORDER | SWT.MULTI | SWT.WRAP | SWT.V_SCROLL);
	}

	/**
	 * The base call sets the height to 20; setSize then replaces it with alto and keeps the
	 * position.
	 */
	public void setPropiedades(int x, int y, int anchoEtiqueta, int anchoCaja, int alto) {
		setPropiedades(x, y, anchoEtiqueta, anchoCaja);
		getCaja().setSize(anchoCaja, alto);
	}
}
