/*
 * Checks the main window as a whole rather than a single panel. The layout test makes sure the
 * Datos Generales controls and the seven panel groups fit and do not overlap. Opening through the
 * Abrir button drives the GTK file dialog and message boxes, and replaces earlier content
 * completely. A saved document reloads with identical rows, and crearDocumento stops at the first
 * panel that rejects. PANELES fixes the panel order that the loops, the expected row counts and
 * the before/after comparison all depend on.
 */
package cpf;

import ferroviario.gui.form.actions.VersionAction;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;

import tif.schema.DocumentoType;

class FormularioCPFTest extends PruebaCPF {
	/**
	 * The order here must match the cuantas array and the order rows are gathered in before saving
	 * and after reopening.
	 */
	static final String[] PANELES = { "Items", "Documentos Anexos", "Itinerario", "Locaciones", "Fletes", "Observaciones", "Precintos" };

	@Test
	void laVentanaTieneLosDatosGeneralesYLosSietePanelesSinSolaparse() {
		List<Combo> datos = todos(grupo("Datos Generales"), Combo.class);
		assertEquals(3, datos.size());
		assertArrayEquals(new String[] { "I", "S" }, datos.get(0).getItems());
		assertArrayEquals(new String[] { "S", "N" }, datos.get(2).getItems());
		// Cada etiqueta y cada lista se ven enteras dentro del grupo.
		Group datosGenerales = grupo("Datos Generales");
		for (Control control : datosGenerales.getChildren()) {
			Rectangle lugar = control.getBounds();
			// Every child must get at least its preferred width so no label is cut off, must end
			// inside the group's client area, and must not overlap any sibling.
			assertTrue(lugar.width >= control.computeSize(SWT.DEFAULT, SWT.DEFAULT).x, control.toString());
			assertTrue(lugar.y + lugar.height <= datosGenerales.getClientArea().height, control.toString());
			for (Control otro : datosGenerales.getChildren()) assertTrue(otro == control || !lugar.intersects(otro.getBounds()));
		}
		List<Rectangle> lugares = new ArrayList<Rectangle>();
		lugares.add(grupo("Datos Generales").getBounds());
		for (String panel : PANELES) {
			Group grupo = grupo(panel);
			// The grid's bounds are mapped from the group's coordinates to the window's. Its
			// bottom-right corner must then lie inside the window's client area, so the whole grid
			// can be seen.
			Rectangle grillaEnVentana = ventana.getDisplay().map(grupo, ventana, grilla(panel).getBounds());
			assertTrue(ventana.getClientArea().contains(grillaEnVentana.x + grillaEnVentana.width, grillaEnVentana.y + grillaEnVentana.height), panel);
			lugares.add(grupo.getBounds());
		}
		// Each pair among the eight rectangles (Datos Generales plus seven panels) is checked once
		// for overlap.
		for (int i = 0; i < lugares.size(); i++) {
			for (int j = i + 1; j < lugares.size(); j++) assertFalse(lugares.get(i).intersects(lugares.get(j)));
		}
	}

	/** Pulsa Abrir y elige un archivo con ese contenido; da cuántos mensajes mostró. */
	private int abrirConElBoton(String documento) throws Exception {
		// The file name comes from the content's hashCode, so each call writes its own file in the
		// temporary folder.
		File archivo = new File(carpeta, "documento" + documento.hashCode() + ".xml");
		Files.writeString(archivo.toPath(), documento);
		// elegirArchivo types the path into the GTK file dialog and accepts it. The outer
		// responder answers any message box that Abrir shows, and the return value counts those.
		int mensajes = responder(true, () -> elegirArchivo(archivo, () -> pulsar(ventana, "Abrir")));
		// The main window is looked up again by the system title after every Abrir. The
		// failed-open check below compares this new reference with the old one.
		ventana = ventana(VersionAction.getNmSistema());
		return mensajes;
	}

	@Test
	void abrirMuestraSoloElDocumentoAbiertoConElMismoId() throws Exception {
		// Reopening with id MOD carries that operation id through the whole test, which matters at
		// the final Guardar.
		reabrir("MOD");
		assertEquals(0, abrirConElBoton(documento("I")));
		assertArrayEquals(new String[] { "1", "M1", "BX", "BO", "Estaño", "20.5", "100", "8001", "3", "frágil" }, fila("Items", 0));
		// The second item has no cod-naladi or obs-item attribute, so those cells are empty
		// strings.
		assertArrayEquals(new String[] { "2", "M2", "PX", "PE", "Cobre", "5", "50", "", "2", "" }, fila("Items", 1));
		List<Text> totales = todos(grupo("Items"), Text.class);
		// 20.5 + 5 = 25.500 in weight, 100 + 50 = 150.000 in value and 3 + 2 = 5 packages,
		// matching the totals written on the Cpf element.
		assertEquals("25.500", totales.get(0).getText());
		assertEquals("150.000", totales.get(1).getText());
		assertEquals("5", totales.get(2).getText());
		assertArrayEquals(new String[] { "DUS", "123", "01-12-2026", "Declaración" }, fila("Documentos Anexos", 0));
		assertArrayEquals(new String[] { "Arica-La Paz", "1000" }, fila("Fletes", 0));
		assertArrayEquals(new String[] { "2", "CLARI", "Destino", "Llegada" }, fila("Itinerario", 1));
		assertEquals(6, filas("Locaciones"));
		// Row 5 is the last location, LEM, whose code is destino[2], CLANF, in an ingreso
		// document.
		assertArrayEquals(new String[] { "LEM", "CLANF", "Entrega" }, fila("Locaciones", 5));
		assertArrayEquals(new String[] { "GRL", "Sin novedad" }, fila("Observaciones", 0));
		assertArrayEquals(new String[] { "P-1", "Aduana" }, fila("Precintos", 0));

		// El segundo documento reemplaza al primero, sin mezclarse con él.
		assertEquals(0, abrirConElBoton(documento("S")));
		// These counts are the salida document's own row counts. Any row left over from the first
		// document would raise one of them.
		int[] cuantas = { 2, 1, 2, 6, 1, 1, 1 };
		for (int i = 0; i < PANELES.length; i++) assertEquals(cuantas[i], filas(PANELES[i]), PANELES[i]);
		// In a salida document the second itinerary place is the Bolivian destination BOLPB, not
		// the CLARI of the ingreso.
		assertArrayEquals(new String[] { "2", "BOLPB", "Destino", "Llegada" }, fila("Itinerario", 1));
		assertEquals("25.500", todos(grupo("Items"), Text.class).get(0).getText());

		// Un archivo que no se lee deja la ventana como estaba.
		Shell antes = ventana;
		// Content that is not XML shows one message, keeps the same Shell and keeps the two items
		// already loaded.
		assertEquals(1, abrirConElBoton("no es xml"));
		assertTrue(antes == ventana);
		assertEquals(2, filas("Items"));

		// El id MOD sigue: Guardar exige la observación MOT.
		datosGenerales("S", "N", "S");
		File guardado = new File(carpeta, "guardado.xml");
		// The target file starts empty, so still being empty proves Guardar wrote nothing after
		// its one message.
		Files.writeString(guardado.toPath(), "");
		assertEquals(1, responder(true, () -> elegirArchivo(guardado, () -> pulsar(ventana, "Guardar"))));
		assertEquals("", Files.readString(guardado.toPath()));
	}

	@Test
	void guardarEscribeUnDocumentoQueSeLeeIgual() throws Exception {
		boolean[] armado = { false };
		// guardar reopens the window, loads the ingreso document and sets I, N, S. It has to build
		// with no message before the rows are captured.
		assertEquals(0, guardar(documento("I"), "I", "N", "S", armado));
		List<String[]> antes = new ArrayList<String[]>();
		for (String panel : PANELES) {
			for (int i = 0; i < filas(panel); i++) antes.add(fila(panel, i));
		}
		File archivo = new File(carpeta, "guardado.xml");
		// The document is built and written straight through the form's own methods, bypassing the
		// file dialog. The XML must carry the totals with three decimals.
		formulario.guardar(formulario.crearDocumento(), archivo);
		String xml = Files.readString(archivo.toPath());
		assertTrue(xml.contains("<Cpf total-peso=\"25.500\" valor-fot=\"150.000\" total-bultos=\"5\" moneda=\"USD\">"), xml);

		// A blank window is opened before reading the saved file, so the comparison sees only what
		// the file contains. Every panel's rows must come back in the same order.
		reabrir("");
		formulario.abrir(archivo);
		List<String[]> despues = new ArrayList<String[]>();
		for (String panel : PANELES) {
			for (int i = 0; i < filas(panel); i++) despues.add(fila(panel, i));
		}
		assertArrayEquals(antes.toArray(), despues.toArray());
		assertEquals("25.500", todos(grupo("Items"), Text.class).get(0).getText());
	}

	@Test
	void guardarSeDetieneEnElPrimerPanelQueRechaza() {
		// A one-element array lets the lambda passed to responder store the result of
		// crearDocumento.
		DocumentoType[] documento = { null };
		// Sin filas: Items no las exige sin condición de carga; Documentos Anexos sí, y ahí se para.
		assertEquals(1, responder(true, () -> documento[0] = formulario.crearDocumento()));
		// A null result, with only one message, shows the check ended at the first failing panel.
		assertNull(documento[0]);
	}
}
