package locaciones.componentes;

import gui.componentes.ListaGlosas;
import gui.util.Util;

import org.eclipse.swt.widgets.Shell;

import properties.util.PropertiesUtil;
import properties.util.PropertiesUtil.Propiedades;

/**
 * Selector de las locaciones de un país, del archivo locaciones-PAIS.xml junto a paises.xml.
 */
public class Locacion extends ListaGlosas {

	public Locacion(Shell shell, String cdPais) {
		super(shell, "Locación", getRuta(cdPais));
	}

	public Propiedades getDocJAXB(String cdPais) {
		return PropertiesUtil.getJAXBObj(Util.getPATH() + getRuta(cdPais));
	}

	private static String getRuta(String cdPais) {
		return "/src/locaciones/properties/locaciones-" + cdPais + ".xml";
	}
}
