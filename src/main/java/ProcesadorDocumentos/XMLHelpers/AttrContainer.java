package ProcesadorDocumentos.XMLHelpers;

import java.util.Enumeration;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Un elemento contenedor de un documento XML: sus elementos hijos, uno por registro.
 */
public class AttrContainer {
	protected Element elemento;

	public AttrContainer(Element elemento) {
		this.elemento = elemento;
	}

	/**
	 * Un ContainerItem por cada elemento hijo, en el orden del documento.
	 */
	public Enumeration<ContainerItem> getItems() {
		Vector<ContainerItem> items = new Vector<ContainerItem>();
		for (Node hijo = elemento.getFirstChild(); hijo != null; hijo = hijo.getNextSibling()) {
			if (hijo instanceof Element) items.add(new ContainerItem((Element) hijo));
		}
		return items.elements();
	}
}
