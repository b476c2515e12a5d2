package ProcesadorDocumentos.XMLHelpers;

import java.util.Properties;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Un elemento de un documento XML: sus atributos y sus contenedores hijos.
 */
public class ContainerItem extends AttrContainer {

	public ContainerItem(Element elemento) {
		super(elemento);
	}

	/**
	 * Los atributos presentes; uno ausente no está.
	 */
	public Properties getAttributes() {
		Properties prop = new Properties();
		NamedNodeMap atributos = elemento.getAttributes();
		for (int i = 0; i < atributos.getLength(); i++) {
			prop.put(atributos.item(i).getNodeName(), atributos.item(i).getNodeValue());
		}
		return prop;
	}

	public boolean existAttribute(String nombre) {
		return elemento.hasAttribute(nombre);
	}

	public String getAttribute(String nombre) {
		return elemento.getAttribute(nombre);
	}

	public boolean existContainer(String nombre) {
		return getContainer(nombre) != null;
	}

	/**
	 * El elemento hijo de ese nombre, o null si no hay.
	 */
	public AttrContainer getContainer(String nombre) {
		for (Node hijo = elemento.getFirstChild(); hijo != null; hijo = hijo.getNextSibling()) {
			if (hijo instanceof Element && hijo.getNodeName().equals(nombre)) return new ContainerItem((Element) hijo);
		}
		return null;
	}
}
