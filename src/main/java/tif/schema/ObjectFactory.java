/*
 * Provides one no-argument factory method per schema class, each returning a new instance with
 * null attributes and empty lists. Each method name spells out the full nesting path of the class
 * it builds. crearDocumento uses it to build the Cpf before the panels fill it, and the Cpfs and
 * Documento wrappers afterwards. The @XmlRegistry mark registers the class with JAXB as the
 * factory for these types.
 */
package tif.schema;

import jakarta.xml.bind.annotation.XmlRegistry;

/**
 * Crea los objetos del documento de las CPF.
 */
@XmlRegistry
public class ObjectFactory {

	public DocumentoType createDocumentoType() {
		return new DocumentoType();
	}

	public DocumentoType.CpfsType createDocumentoTypeCpfsType() {
		return new DocumentoType.CpfsType();
	}

	/**
	 * Each call returns a separate Cpf; nothing is cached, so every save builds its tree from
	 * scratch.
	 */
	public DocumentoType.CpfsType.CpfType createDocumentoTypeCpfsTypeCpfType() {
		return new DocumentoType.CpfsType.CpfType();
	}

	public DocumentoType.CpfsType.CpfType.ItemsType createDocumentoTypeCpfsTypeCpfTypeItemsType() {
		return new DocumentoType.CpfsType.CpfType.ItemsType();
	}

	/**
	 * A record returned here is detached. It reaches the output only after it is added to its
	 * section's list and that section is set on the Cpf.
	 */
	public DocumentoType.CpfsType.CpfType.ItemsType.ItemType createDocumentoTypeCpfsTypeCpfTypeItemsTypeItemType() {
		return new DocumentoType.CpfsType.CpfType.ItemsType.ItemType();
	}

	public DocumentoType.CpfsType.CpfType.DocumentosAnexosType createDocumentoTypeCpfsTypeCpfTypeDocumentosAnexosType() {
		return new DocumentoType.CpfsType.CpfType.DocumentosAnexosType();
	}

	public DocumentoType.CpfsType.CpfType.DocumentosAnexosType.DocumentoanexoType createDocumentoTypeCpfsTypeCpfTypeDocumentosAnexosTypeDocumentoanexoType() {
		return new DocumentoType.CpfsType.CpfType.DocumentosAnexosType.DocumentoanexoType();
	}

	/**
	 * Section factories return a holder with an empty list; setting it on the Cpf unchanged writes
	 * an empty section element.
	 */
	public DocumentoType.CpfsType.CpfType.FletesType createDocumentoTypeCpfsTypeCpfTypeFletesType() {
		return new DocumentoType.CpfsType.CpfType.FletesType();
	}

	public DocumentoType.CpfsType.CpfType.FletesType.FleteType createDocumentoTypeCpfsTypeCpfTypeFletesTypeFleteType() {
		return new DocumentoType.CpfsType.CpfType.FletesType.FleteType();
	}

	public DocumentoType.CpfsType.CpfType.ItinerariosType createDocumentoTypeCpfsTypeCpfTypeItinerariosType() {
		return new DocumentoType.CpfsType.CpfType.ItinerariosType();
	}

	public DocumentoType.CpfsType.CpfType.ItinerariosType.ItinerarioType createDocumentoTypeCpfsTypeCpfTypeItinerariosTypeItinerarioType() {
		return new DocumentoType.CpfsType.CpfType.ItinerariosType.ItinerarioType();
	}

	public DocumentoType.CpfsType.CpfType.LocacionesType createDocumentoTypeCpfsTypeCpfTypeLocacionesType() {
		return new DocumentoType.CpfsType.CpfType.LocacionesType();
	}

	public DocumentoType.CpfsType.CpfType.LocacionesType.LocacionType createDocumentoTypeCpfsTypeCpfTypeLocacionesTypeLocacionType() {
		return new DocumentoType.CpfsType.CpfType.LocacionesType.LocacionType();
	}

	public DocumentoType.CpfsType.CpfType.ObservacionesType createDocumentoTypeCpfsTypeCpfTypeObservacionesType() {
		return new DocumentoType.CpfsType.CpfType.ObservacionesType();
	}

	public DocumentoType.CpfsType.CpfType.ObservacionesType.ObservacionType createDocumentoTypeCpfsTypeCpfTypeObservacionesTypeObservacionType() {
		return new DocumentoType.CpfsType.CpfType.ObservacionesType.ObservacionType();
	}

	public DocumentoType.CpfsType.CpfType.PrecintosType createDocumentoTypeCpfsTypeCpfTypePrecintosType() {
		return new DocumentoType.CpfsType.CpfType.PrecintosType();
	}

	/**
	 * Like the other record factories, this one returns a record whose attributes all start null,
	 * so any attribute that is never set is left out of the output.
	 */
	public DocumentoType.CpfsType.CpfType.PrecintosType.PrecintoType createDocumentoTypeCpfsTypeCpfTypePrecintosTypePrecintoType() {
		return new DocumentoType.CpfsType.CpfType.PrecintosType.PrecintoType();
	}
}
