package ferroviario.gui.util;

import gui.componentes.ListaGlosas;

import org.eclipse.swt.widgets.Shell;

/**
 * Selector de tipos de bulto, de tipo-bulto.xml.
 */
public class TPBulto extends ListaGlosas {

	public TPBulto(Shell shell) {
		super(shell, "Tipo Bulto", "/src/ferroviario/gui/properties/tipo-bulto.xml");
	}
}
