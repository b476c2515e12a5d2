/*
 * Country picker labelled País, filled from paises.xml under the run folder.
 */
package locaciones.componentes;

import gui.componentes.ListaGlosas;

import org.eclipse.swt.widgets.Shell;

/**
 * Selector de países, de paises.xml.
 */
public class Pais extends ListaGlosas {

	public Pais(Shell shell) {
		super(shell, "País", "/src/locaciones/properties/paises.xml");
	}
}
