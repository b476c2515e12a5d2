package properties.util;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.JAXBException;
import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;

/**
 * Lee las listas de códigos: archivos &lt;propiedades&gt; con un &lt;propiedad codigo="" glosa=""/&gt;
 * por código.
 */
public class PropertiesUtil {

	@XmlRootElement(name = "propiedades")
	@XmlAccessorType(XmlAccessType.FIELD)
	public static class Propiedades {
		@XmlElement(name = "propiedad")
		public List<Propiedad> propiedad = new ArrayList<Propiedad>();
	}

	@XmlAccessorType(XmlAccessType.FIELD)
	public static class Propiedad {
		@XmlAttribute
		public String codigo;
		@XmlAttribute
		public String glosa;
	}

	private static JAXBContext contexto;

	public static Propiedades getJAXBObj(String path) {
		try {
			if (contexto == null) contexto = JAXBContext.newInstance(Propiedades.class);
			return (Propiedades) contexto.createUnmarshaller().unmarshal(new File(path));
		} catch (JAXBException e) {
			throw new IllegalStateException("No se pudo leer " + path, e);
		}
	}

	/**
	 * Los códigos en el orden del archivo.
	 */
	public static String[] getListaCodigo(Propiedades obj) {
		String[] codigos = new String[obj.propiedad.size()];
		for (int i = 0; i < codigos.length; i++) codigos[i] = obj.propiedad.get(i).codigo;
		return codigos;
	}

	/**
	 * La posición del código en ese mismo orden, o -1 si no está.
	 */
	public static int getIdCodigo(Propiedades obj, String codigo) {
		return Arrays.asList(getListaCodigo(obj)).indexOf(codigo);
	}

	/**
	 * La glosa del código, o "" si no está.
	 */
	public static String getGlosaCodigo(Propiedades obj, String codigo) {
		int id = getIdCodigo(obj, codigo);
		return id < 0 ? "" : obj.propiedad.get(id).glosa;
	}
}
