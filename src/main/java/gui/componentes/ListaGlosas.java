package gui.componentes;

import gui.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Shell;

import properties.util.PropertiesUtil;
import properties.util.PropertiesUtil.Propiedades;
import properties.util.PropertiesUtil.Propiedad;

/**
 * Lo que comparten los selectores de países, locaciones y tipos de bulto: una Lista con las glosas
 * de una lista de códigos, arriba de la ventana, con la primera elegida.
 */
public class ListaGlosas {
	private String ruta;
	private Lista lista;

	/**
	 * ruta es la del archivo de códigos bajo Util.getPATH().
	 */
	public ListaGlosas(Shell shell, String etiqueta, String ruta) {
		this.ruta = ruta;
		List<String> glosas = new ArrayList<String>();
		for (Propiedad propiedad : getDocJAXB().propiedad) glosas.add(propiedad.glosa);
		lista = new Lista(shell, glosas.toArray(new String[0]));
		lista.setPropiedades(10, 30, 70, 170);
		lista.setEtiqueta(etiqueta);
		lista.setSeleccion(0);
	}

	public Lista getLista() {
		return lista;
	}

	public Propiedades getDocJAXB() {
		return PropertiesUtil.getJAXBObj(Util.getPATH() + ruta);
	}

	/**
	 * El código cuya glosa es nombre.
	 */
	public String getCodigo(Propiedades doc, String nombre) {
		for (Propiedad propiedad : doc.propiedad) {
			if (propiedad.glosa.equals(nombre)) return propiedad.codigo;
		}
		return "";
	}
}
