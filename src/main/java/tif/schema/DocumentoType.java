/*
 * Maps the saved CPF XML onto JAXB classes nested as Documento, then Cpfs, then Cpf, with one
 * section per panel, each section holding a list of records. Every scalar value is a String field
 * bound as an attribute, so any number or date check must happen before a setter is called.
 * Binding is by field and scalars have only setters, so these classes are written but never read
 * back. Opening a file goes through the DOM wrappers instead, matching the same element and
 * attribute names.
 */
package tif.schema;

import java.util.ArrayList;
import java.util.List;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;

/**
 * El documento de las CPF: Documento, con Cpfs, con un Cpf por carta de porte. Cada valor de un
 * Cpf y de sus registros es un atributo, con el nombre con que lo leen los load de los paneles.
 */
@XmlRootElement(name = "Documento")
@XmlAccessorType(XmlAccessType.FIELD)
public class DocumentoType {
	/**
	 * When cpfs is null, no Cpfs element is written, and opening that file then fails in abrir.
	 */
	@XmlElement(name = "Cpfs")
	protected CpfsType cpfs;

	public void setCpfs(CpfsType value) { this.cpfs = value; }

	@XmlAccessorType(XmlAccessType.FIELD)
	public static class CpfsType {
		/**
		 * The list starts empty rather than null, so callers add to getCpf() directly;
		 * crearDocumento adds exactly one Cpf.
		 */
		@XmlElement(name = "Cpf")
		protected List<CpfType> cpf = new ArrayList<CpfType>();

		public List<CpfType> getCpf() { return cpf; }

		@XmlAccessorType(XmlAccessType.FIELD)
		public static class CpfType {
			/**
			 * The four totals are attributes of Cpf itself, and JAXB leaves an attribute out of
			 * the output while its field is null.
			 */
			@XmlAttribute(name = "total-peso") protected String totalPeso;
			@XmlAttribute(name = "valor-fot") protected String valorFot;
			@XmlAttribute(name = "total-bultos") protected String totalBultos;
			@XmlAttribute(name = "moneda") protected String moneda;
			/**
			 * Each section is a child element and is written only when its field is set. A section
			 * set with an empty list is written as an empty element with no records.
			 */
			@XmlElement(name = "Items") protected ItemsType items;
			@XmlElement(name = "DocumentosAnexos") protected DocumentosAnexosType documentosAnexos;
			@XmlElement(name = "Fletes") protected FletesType fletes;
			@XmlElement(name = "Itinerarios") protected ItinerariosType itinerarios;
			@XmlElement(name = "Locaciones") protected LocacionesType locaciones;
			@XmlElement(name = "Observaciones") protected ObservacionesType observaciones;
			@XmlElement(name = "Precintos") protected PrecintosType precintos;

			/**
			 * Setters store the reference as given, with no validation.
			 */
			public void setTotalPeso(String value) { this.totalPeso = value; }
			public void setValorFot(String value) { this.valorFot = value; }
			public void setTotalBultos(String value) { this.totalBultos = value; }
			public void setMoneda(String value) { this.moneda = value; }
			public void setItems(ItemsType value) { this.items = value; }
			public void setDocumentosAnexos(DocumentosAnexosType value) { this.documentosAnexos = value; }
			public void setFletes(FletesType value) { this.fletes = value; }
			public void setItinerarios(ItinerariosType value) { this.itinerarios = value; }
			public void setLocaciones(LocacionesType value) { this.locaciones = value; }
			public void setObservaciones(ObservacionesType value) { this.observaciones = value; }
			public void setPrecintos(PrecintosType value) { this.precintos = value; }

			@XmlAccessorType(XmlAccessType.FIELD)
			public static class ItemsType {
				/**
				 * Every section follows this pattern: one list, named after its record element,
				 * that starts empty and is filled through its getter in the order records should
				 * appear in the file.
				 */
				@XmlElement(name = "Item")
				protected List<ItemType> item = new ArrayList<ItemType>();

				public List<ItemType> getItem() { return item; }

				@XmlAccessorType(XmlAccessType.FIELD)
				public static class ItemType {
					/**
					 * The quoted names are the hyphenated XML spellings, which differ from the
					 * Java field names. Lookups in the DOM match those spellings exactly.
					 */
					@XmlAttribute(name = "numero-item") protected String numeroItem;
					@XmlAttribute(name = "marcas") protected String marcas;
					@XmlAttribute(name = "codigo-tipo-bulto") protected String codigoTipoBulto;
					@XmlAttribute(name = "origen-mercancia") protected String origenMercancia;
					@XmlAttribute(name = "desc-mercancia") protected String descMercancia;
					@XmlAttribute(name = "peso-bruto") protected String pesoBruto;
					@XmlAttribute(name = "valor-dolar") protected String valorDolar;
					@XmlAttribute(name = "cod-naladi") protected String codNaladi;
					@XmlAttribute(name = "cantidad-bulto") protected String cantidadBulto;
					@XmlAttribute(name = "obs-item") protected String obsItem;

					public void setNumeroItem(String value) { this.numeroItem = value; }
					public void setMarcas(String value) { this.marcas = value; }
					public void setCodigoTipoBulto(String value) { this.codigoTipoBulto = value; }
					public void setOrigenMercancia(String value) { this.origenMercancia = value; }
					public void setDescMercancia(String value) { this.descMercancia = value; }
					public void setPesoBruto(String value) { this.pesoBruto = value; }
					public void setValorDolar(String value) { this.valorDolar = value; }
					public void setCodNaladi(String value) { this.codNaladi = value; }
					public void setCantidadBulto(String value) { this.cantidadBulto = value; }
					public void setObsItem(String value) { this.obsItem = value; }
				}
			}

			@XmlAccessorType(XmlAccessType.FIELD)
			public static class DocumentosAnexosType {
				/**
				 * The element is spelled Documentoanexo with a lower-case a, and XML names are
				 * case-sensitive, so any reader must use this exact spelling.
				 */
				@XmlElement(name = "Documentoanexo")
				protected List<DocumentoanexoType> documentoanexo = new ArrayList<DocumentoanexoType>();

				public List<DocumentoanexoType> getDocumentoanexo() { return documentoanexo; }

				@XmlAccessorType(XmlAccessType.FIELD)
				public static class DocumentoanexoType {
					@XmlAttribute(name = "tipo") protected String tipo;
					@XmlAttribute(name = "numero") protected String numero;
					/**
					 * fecha is a plain String, written exactly as the caller set it, with no date
					 * format enforced here.
					 */
					@XmlAttribute(name = "fecha") protected String fecha;
					@XmlAttribute(name = "descripcion") protected String descripcion;

					public void setTipo(String value) { this.tipo = value; }
					public void setNumero(String value) { this.numero = value; }
					public void setFecha(String value) { this.fecha = value; }
					public void setDescripcion(String value) { this.descripcion = value; }
				}
			}

			@XmlAccessorType(XmlAccessType.FIELD)
			public static class FletesType {
				@XmlElement(name = "Flete")
				protected List<FleteType> flete = new ArrayList<FleteType>();

				public List<FleteType> getFlete() { return flete; }

				@XmlAccessorType(XmlAccessType.FIELD)
				public static class FleteType {
					/**
					 * Both flete values are Strings, so monto keeps whatever decimal form the
					 * caller produced.
					 */
					@XmlAttribute(name = "sector") protected String sector;
					@XmlAttribute(name = "monto") protected String monto;

					public void setSector(String value) { this.sector = value; }
					public void setMonto(String value) { this.monto = value; }
				}
			}

			@XmlAccessorType(XmlAccessType.FIELD)
			public static class ItinerariosType {
				@XmlElement(name = "Itinerario")
				protected List<ItinerarioType> itinerario = new ArrayList<ItinerarioType>();

				public List<ItinerarioType> getItinerario() { return itinerario; }

				@XmlAccessorType(XmlAccessType.FIELD)
				public static class ItinerarioType {
					/**
					 * secuencia is only a String attribute, so records are written in list order
					 * and never sorted by it.
					 */
					@XmlAttribute(name = "secuencia") protected String secuencia;
					@XmlAttribute(name = "lugar") protected String lugar;
					@XmlAttribute(name = "nombre") protected String nombre;
					@XmlAttribute(name = "descripcion") protected String descripcion;

					public void setSecuencia(String value) { this.secuencia = value; }
					public void setLugar(String value) { this.lugar = value; }
					public void setNombre(String value) { this.nombre = value; }
					public void setDescripcion(String value) { this.descripcion = value; }
				}
			}

			@XmlAccessorType(XmlAccessType.FIELD)
			public static class LocacionesType {
				@XmlElement(name = "Locacion")
				protected List<LocacionType> locacion = new ArrayList<LocacionType>();

				public List<LocacionType> getLocacion() { return locacion; }

				@XmlAccessorType(XmlAccessType.FIELD)
				public static class LocacionType {
					/**
					 * Locacion and Itinerario both use the attribute names nombre and descripcion;
					 * only the parent element tells them apart.
					 */
					@XmlAttribute(name = "nombre") protected String nombre;
					@XmlAttribute(name = "codigo") protected String codigo;
					@XmlAttribute(name = "descripcion") protected String descripcion;

					public void setNombre(String value) { this.nombre = value; }
					public void setCodigo(String value) { this.codigo = value; }
					public void setDescripcion(String value) { this.descripcion = value; }
				}
			}

			@XmlAccessorType(XmlAccessType.FIELD)
			public static class ObservacionesType {
				@XmlElement(name = "Observacion")
				protected List<ObservacionType> observacion = new ArrayList<ObservacionType>();

				public List<ObservacionType> getObservacion() { return observacion; }

				@XmlAccessorType(XmlAccessType.FIELD)
				public static class ObservacionType {
					/**
					 * Each Observacion is a name and content pair; a missing one shows up as an
					 * absent attribute rather than an empty one.
					 */
					@XmlAttribute(name = "nombre") protected String nombre;
					@XmlAttribute(name = "contenido") protected String contenido;

					public void setNombre(String value) { this.nombre = value; }
					public void setContenido(String value) { this.contenido = value; }
				}
			}

			@XmlAccessorType(XmlAccessType.FIELD)
			public static class PrecintosType {
				@XmlElement(name = "Precinto")
				protected List<PrecintoType> precinto = new ArrayList<PrecintoType>();

				public List<PrecintoType> getPrecinto() { return precinto; }

				@XmlAccessorType(XmlAccessType.FIELD)
				public static class PrecintoType {
					/**
					 * Precinto and Documentoanexo both use numero and tipo, and each pair is
					 * scoped to its own element.
					 */
					@XmlAttribute(name = "numero") protected String numero;
					@XmlAttribute(name = "tipo") protected String tipo;

					public void setNumero(String value) { this.numero = value; }
					public void setTipo(String value) { this.tipo = value; }
				}
			}
		}
	}
}
