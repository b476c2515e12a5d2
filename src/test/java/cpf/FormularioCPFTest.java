package cpf;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;

import tif.schema.DocumentoType;

class FormularioCPFTest extends PruebaCPF {
	static final String[] PANELES = { "Items", "Documentos Anexos", "Itinerario", "Locaciones", "Fletes", "Observaciones", "Precintos" };

	@Test
	void laVentanaTieneLosDatosGeneralesYLosSietePanelesSinSolaparse() {
		List<Combo> datos = todos(grupo("Datos Generales"), Combo.class);
		assertEquals(3, datos.size());
		assertArrayEquals(new String[] { "I", "S" }, datos.get(0).getItems());
		assertArrayEquals(new String[] { "S", "N" }, datos.get(2).getItems());
		List<Rectangle> lugares = new ArrayList<Rectangle>();
		lugares.add(grupo("Datos Generales").getBounds());
		for (String panel : PANELES) {
			Group grupo = grupo(panel);
			Rectangle grillaEnVentana = ventana.getDisplay().map(grupo, ventana, grilla(panel).getBounds());
			assertTrue(ventana.getClientArea().contains(grillaEnVentana.x + grillaEnVentana.width, grillaEnVentana.y + grillaEnVentana.height), panel);
			lugares.add(grupo.getBounds());
		}
		for (int i = 0; i < lugares.size(); i++) {
			for (int j = i + 1; j < lugares.size(); j++) assertFalse(lugares.get(i).intersects(lugares.get(j)));
		}
	}

	@Test
	void abrirLlenaLosSietePanelesYLosTotales() throws Exception {
		abrir(documento("I"));
		assertArrayEquals(new String[] { "1", "M1", "BX", "BO", "Estaño", "20.5", "100", "8001", "3", "frágil" }, fila("Items", 0));
		assertArrayEquals(new String[] { "2", "M2", "PX", "PE", "Cobre", "5", "50", "", "2", "" }, fila("Items", 1));
		List<Text> totales = todos(grupo("Items"), Text.class);
		assertEquals("25.500", totales.get(0).getText());
		assertEquals("150.000", totales.get(1).getText());
		assertEquals("5", totales.get(2).getText());
		assertArrayEquals(new String[] { "DUS", "123", "01-12-2026", "Declaración" }, fila("Documentos Anexos", 0));
		assertArrayEquals(new String[] { "Arica-La Paz", "1000" }, fila("Fletes", 0));
		assertArrayEquals(new String[] { "2", "CLARI", "Destino", "Llegada" }, fila("Itinerario", 1));
		assertEquals(6, filas("Locaciones"));
		assertArrayEquals(new String[] { "LEM", "CLANF", "Entrega" }, fila("Locaciones", 5));
		assertArrayEquals(new String[] { "GRL", "Sin novedad" }, fila("Observaciones", 0));
		assertArrayEquals(new String[] { "P-1", "Aduana" }, fila("Precintos", 0));
	}

	@Test
	void guardarEscribeUnDocumentoQueSeLeeIgual() throws Exception {
		boolean[] armado = { false };
		assertEquals(0, guardar(documento("I"), "I", "N", "S", armado));
		List<String[]> antes = new ArrayList<String[]>();
		for (String panel : PANELES) {
			for (int i = 0; i < filas(panel); i++) antes.add(fila(panel, i));
		}
		File archivo = new File(carpeta, "guardado.xml");
		formulario.guardar(formulario.crearDocumento(), archivo);
		String xml = Files.readString(archivo.toPath());
		assertTrue(xml.contains("<Cpf total-peso=\"25.500\" valor-fot=\"150.000\" total-bultos=\"5\" moneda=\"USD\">"), xml);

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
		DocumentoType[] documento = { null };
		// Sin filas: Items no las exige sin condición de carga; Documentos Anexos sí, y ahí se para.
		assertEquals(1, responder(true, () -> documento[0] = formulario.crearDocumento()));
		assertNull(documento[0]);
	}
}
