package tif.gui.componentes;

import gui.componentes.Lista;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;

/**
 * Datos generales de la CPF que leen los paneles: sentido de la operación (I ingreso, S salida),
 * tránsito (S, N) y condición de carga (S, N).
 */
public class DatosGenerales {
	private Group composite;

	public Lista sentOp;
	public Lista transito;
	public Lista condCarga;

	public DatosGenerales(Composite parent, Color guiColor, Font fuente) {
		composite = new Group(parent, SWT.NONE);
		composite.setBackground(guiColor);
		composite.setFont(fuente);
		composite.setText("Datos Generales");

		sentOp = new Lista(composite, new String[] { "I", "S" });
		sentOp.setPropiedades(10, 5, 125, 60);
		sentOp.setEtiqueta("Sentido Operación");

		transito = new Lista(composite, new String[] { "S", "N" });
		transito.setPropiedades(210, 5, 60, 60);
		transito.setEtiqueta("Tránsito");

		condCarga = new Lista(composite, new String[] { "S", "N" });
		condCarga.setPropiedades(345, 5, 135, 60);
		condCarga.setEtiqueta("Condición de Carga");
	}

	public void setPropiedades(int x, int y, int l, int a) {
		composite.setBounds(new Rectangle(x, y, l, a));
	}
}
