/*
 * Builds the CPF editing window and moves one Cpf between its seven panels and an XML file.
 * Opening parses the file into a DOM tree, wraps the root in ContainerItem and passes the first
 * Cpf to each panel's load. Saving asks each panel's create to fill a new CpfType, wraps it in
 * Cpfs and Documento, and marshals it with JAXB. The panels share the DatosGenerales lists, and
 * the id reaches Observaciones. Opening never reloads the current window: it builds a replacement
 * window and disposes this one.
 */
package cpf.gui.form;

import ProcesadorDocumentos.XMLHelpers.ContainerItem;

import cpf.gui.componentes.DocumentosAnexos;
import cpf.gui.componentes.Fletes;
import cpf.gui.componentes.Items;
import cpf.gui.componentes.Itinerarios;
import cpf.gui.componentes.Locaciones;
import cpf.gui.componentes.Observaciones;
import cpf.gui.componentes.Precintos;

import ferroviario.gui.form.actions.VersionAction;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.Marshaller;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;

import tif.gui.componentes.DatosGenerales;
import tif.schema.DocumentoType;
import tif.schema.ObjectFactory;

/**
 * La ventana de la CPF: los datos generales y los siete paneles, con Abrir y Guardar. El primer
 * argumento es el id de la operación (MOD o ACL exigen una observación MOT; otro, o ninguno, es
 * una CPF nueva).
 */
public class FormularioCPF {
	/**
	 * The shell and the seven panels are kept in fields so that abrir and crearDocumento can reach
	 * them after construction, including on a replacement window built by Abrir.
	 */
	private Shell shell;
	private Items items;
	private DocumentosAnexos documentosAnexos;
	private Itinerarios itinerarios;
	private Locaciones locaciones;
	private Fletes fletes;
	private Observaciones observaciones;
	private Precintos precintos;

	/**
	 * Here id goes only to Observaciones, and Abrir reuses it for the replacement window, so that
	 * window keeps the same observation rules.
	 */
	public FormularioCPF(Display display, String id) {
		Color guiColor = display.getSystemColor(SWT.COLOR_WHITE);
		Font fuente = new Font(display, "Arial", 9, SWT.BOLD);

		shell = new Shell(display);
		shell.setText(VersionAction.getNmSistema());
		shell.setBackground(guiColor);
		shell.setSize(840, 790);

		DatosGenerales datosGrales = new DatosGenerales(shell, guiColor, fuente);
		datosGrales.setPropiedades(10, 5, 600, 60);

		Button abrir = new Button(shell, SWT.NONE);
		abrir.setBounds(650, 25, 80, 25);
		abrir.setText("Abrir");
		abrir.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				FileDialog dialogo = new FileDialog(shell, SWT.OPEN);
				dialogo.setFilterExtensions(new String[] { "*.xml" });
				String ruta = dialogo.open();
				// A cancelled dialog returns null and leaves the window as it was.
				if (ruta == null) return;
				// Los paneles cargan sobre una ventana vacía: el documento va en una ventana nueva que
				// reemplaza a ésta.
				FormularioCPF nuevo = new FormularioCPF(shell.getDisplay(), id);
				// If parsing or any load throws, the half-filled replacement is disposed and this
				// window stays open with its data.
				try {
					nuevo.abrir(new File(ruta));
				} catch (Exception e) {
					nuevo.shell.dispose();
					e.printStackTrace();
					mensaje("No se pudo leer el documento " + ruta);
					return;
				}
				// The replacement takes this window's position and size before it is shown. This
				// shell is disposed only afterwards, so the display always has at least one shell.
				nuevo.shell.setBounds(shell.getBounds());
				nuevo.shell.open();
				shell.dispose();
			}
		});

		Button guardar = new Button(shell, SWT.NONE);
		guardar.setBounds(740, 25, 80, 25);
		guardar.setText("Guardar");
		guardar.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				// The panels are checked before the save dialog opens, so a rejected form never
				// asks for a path.
				DocumentoType documento = crearDocumento();
				if (documento == null) return;
				FileDialog dialogo = new FileDialog(shell, SWT.SAVE);
				dialogo.setFilterExtensions(new String[] { "*.xml" });
				String ruta = dialogo.open();
				if (ruta == null) return;
				try {
					guardar(documento, new File(ruta));
				} catch (Exception e) {
					e.printStackTrace();
					mensaje("No se pudo escribir el documento " + ruta);
				}
			}
		});

		// Items, DocumentosAnexos, Itinerarios and Locaciones receive datosGrales, while Fletes,
		// Observaciones and Precintos do not. Rows start at y 70, 240, 365, 490 and 615, and each
		// of the last two rows holds two 400-wide panels side by side.
		items = new Items(shell, guiColor, fuente, null, datosGrales);
		items.setPropiedades(10, 70, 810, 165);
		documentosAnexos = new DocumentosAnexos(shell, guiColor, fuente, null, datosGrales);
		documentosAnexos.setPropiedades(10, 240, 810, 120);
		itinerarios = new Itinerarios(shell, guiColor, fuente, null, datosGrales);
		itinerarios.setPropiedades(10, 365, 810, 120);
		locaciones = new Locaciones(shell, guiColor, fuente, null, datosGrales);
		locaciones.setPropiedades(10, 490, 400, 120);
		fletes = new Fletes(shell, guiColor, fuente, null);
		fletes.setPropiedades(420, 490, 400, 120);
		observaciones = new Observaciones(shell, id, guiColor, fuente, null);
		observaciones.setPropiedades(10, 615, 400, 120);
		precintos = new Precintos(shell, guiColor, fuente, null);
		precintos.setPropiedades(420, 615, 400, 120);
	}

	/**
	 * Carga en los paneles el primer Cpf de Documento/Cpfs.
	 */
	public void abrir(File archivo) throws Exception {
		// Only the child named Cpfs is looked up, and the root's name is not checked. Without
		// Cpfs, getContainer returns null and the next line throws; with no Cpf element,
		// nextElement throws NoSuchElementException. The Abrir handler catches both. The cast
		// holds because getItems wraps every child element in a ContainerItem. Any Cpf after the
		// first is ignored.
		ContainerItem documento = new ContainerItem(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(archivo).getDocumentElement());
		ContainerItem cpf = (ContainerItem) documento.getContainer("Cpfs").getItems().nextElement();
		items.load(cpf);
		documentosAnexos.load(cpf);
		fletes.load(cpf);
		itinerarios.load(cpf);
		locaciones.load(cpf);
		observaciones.load(cpf);
		precintos.load(cpf);
	}

	/**
	 * El documento con el Cpf de los paneles, o null si alguno no lo acepta (ese panel ya mostró
	 * por qué).
	 */
	public DocumentoType crearDocumento() {
		ObjectFactory objFactory = new ObjectFactory();
		DocumentoType.CpfsType.CpfType cpf = objFactory.createDocumentoTypeCpfsTypeCpfType();
		// The || chain stops at the first panel that returns false, so create is not called on the
		// panels after it.
		if (!items.create(cpf) || !documentosAnexos.create(cpf) || !fletes.create(cpf) || !itinerarios.create(cpf)
				|| !locaciones.create(cpf) || !observaciones.create(cpf) || !precintos.create(cpf)) {
			return null;
		}
		DocumentoType.CpfsType cpfs = objFactory.createDocumentoTypeCpfsType();
		cpfs.getCpf().add(cpf);
		DocumentoType documento = objFactory.createDocumentoType();
		documento.setCpfs(cpfs);
		return documento;
	}

	public void guardar(DocumentoType documento, File archivo) throws Exception {
		// A new JAXB context is built on every save, and the formatted-output setting indents the
		// written XML.
		Marshaller marshaller = JAXBContext.newInstance(DocumentoType.class).createMarshaller();
		marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
		marshaller.marshal(documento, archivo);
	}

	private void mensaje(String texto) {
		MessageBox msnBox = new MessageBox(shell, SWT.ICON_ERROR | SWT.YES);
		msnBox.setText(VersionAction.getNmSistema());
		msnBox.setMessage(texto);
		msnBox.open();
	}

	public static void main(String[] args) {
		Display display = new Display();
		FormularioCPF formulario = new FormularioCPF(display, args.length > 0 ? args[0] : "");
		formulario.shell.open();
		// The loop checks the display's shell count, not this form's shell, because Abrir disposes
		// that shell and hands control to a new one.
		while (display.getShells().length > 0) {
			if (!display.readAndDispatch()) display.sleep();
		}
		display.dispose();
	}
}
