/*
 * Checks the Fletes and Precintos panels, which share the same two-column add, edit and delete
 * flow, and the rules Guardar applies to each. The shared routine checks that a repeated first
 * field is refused. It also checks how Eliminar behaves once the marked row is gone. A separate
 * test loads the same document twice and shows that duplicated rows empty the grid of every panel
 * except Itinerario, while rows that differ in one value, or lack one, load normally.
 */
package cpf;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

class FletesPrecintosTest extends PruebaCPF {

	/** Agrega dos filas, modifica la primera y la elimina, en un panel de dos campos. */
	private void agregarModificarEliminar(String panel, String singular, String campo0, String campo1) {
		// Rows A1/B1 and A2/B2 are each added with no message, so the form closes. These rows are
		// the base for the duplicate, edit and delete checks below.
		for (String fila : new String[] { "1", "2" }) {
			Shell form = link(panel, "Agregar", "Agregar " + singular);
			escribir(form, campo0, "A" + fila);
			escribir(form, campo1, "B" + fila);
			assertEquals(0, pulsar(form, "Agregar", true));
		}
		// A1/B9 repeats only the first field of an existing row, yet it still gets one message and
		// stays open. Both panels therefore refuse a repeated first field even when the second
		// differs.
		Shell form = link(panel, "Agregar", "Agregar " + singular);
		escribir(form, campo0, "A1");
		escribir(form, campo1, "B9");
		assertEquals(1, pulsar(form, "Agregar", true));
		form.close();

		// Marking row 0 makes Modificar load A1 into the first field. Changing it to A3 shows one
		// message, and the row becomes A3/B1.
		marcar(panel, 0);
		form = link(panel, "Modificar", "Modificar " + singular);
		assertEquals("A1", caja(form, campo0).getText());
		escribir(form, campo0, "A3");
		assertEquals(1, pulsar(form, "Modificar", true));
		assertArrayEquals(new String[] { "A3", "B1" }, fila(panel, 0));

		// The first Eliminar removes the marked row, leaving A2/B2 alone. The second Eliminar,
		// with no row marked again, shows one message and removes nothing.
		assertEquals(1, responder(true, () -> pulsar(grupo(panel), "Eliminar")));
		assertEquals(1, filas(panel));
		assertArrayEquals(new String[] { "A2", "B2" }, fila(panel, 0));
		assertEquals(1, responder(true, () -> pulsar(grupo(panel), "Eliminar")));
		assertEquals(1, filas(panel));
	}

	@Test
	void fletesAgregarModificarYEliminar() {
		agregarModificarEliminar("Fletes", "Flete", "Sector", "Monto");
	}

	@Test
	void guardarExigeFletesConSectorYMonto() throws Exception {
		String documento = documento("I");
		// The three variants remove the whole Fletes block, then only monto, then only sector.
		// Each one alone gets a rejection from Guardar.
		assertEquals(1, rechazos(documento.replace("<Fletes><Flete sector=\"Arica-La Paz\" monto=\"1000\"/></Fletes>", ""), "I", "N", "S"));
		assertEquals(1, rechazos(documento.replace(" monto=\"1000\"", ""), "I", "N", "S"));
		assertEquals(1, rechazos(documento.replace(" sector=\"Arica-La Paz\"", ""), "I", "N", "S"));
	}

	@Test
	void precintosAgregarModificarYEliminar() {
		agregarModificarEliminar("Precintos", "Precinto", "Número", "Tipo");
		// A Precinto with a Tipo but an empty Número is refused in the form itself: one message,
		// and the window stays open.
		Shell form = link("Precintos", "Agregar", "Agregar Precinto");
		escribir(form, "Tipo", "Aduana");
		assertEquals(1, pulsar(form, "Agregar", true));
		assertFalse(form.isDisposed());
	}

	@Test
	void guardarExigeNumeroDePrecinto() throws Exception {
		// An empty numero attribute counts as missing, just as it would in the form.
		assertEquals(1, rechazos(documento("I").replace("numero=\"P-1\"", "numero=\"\""), "I", "N", "S"));
	}

	@Test
	void unaFilaDuplicadaAlAbrirVaciaLaGrillaDeSuPanel() throws Exception {
		abrir(documento("I"));
		// Itinerario compara el nombre con la secuencia, así que sus filas no se repiten.
		assertEquals(6, abrir(documento("I")));
		// Itinerario keeps both copies of its two rows, so it shows 2 + 2 = 4.
		assertEquals(4, filas("Itinerario"));
		// The other six panels each report their duplicate with one message, which accounts for
		// the 6 above, and each one's grid is left empty rather than half-filled.
		for (String panel : new String[] { "Items", "Documentos Anexos", "Locaciones", "Fletes", "Observaciones", "Precintos" }) {
			assertEquals(0, filas(panel), panel);
		}
		// Filas que sólo comparten un dato, o a las que les falta uno, no son duplicadas.
		reabrir("");
		// A second GRL observation with different content, and a Flete with only a monto, load
		// with no message and give two rows each.
		assertEquals(0, abrir(documento("I")
				.replace("</Observaciones>", "<Observacion nombre=\"GRL\" contenido=\"Otra\"/></Observaciones>")
				.replace("</Fletes>", "<Flete monto=\"500\"/></Fletes>")));
		assertEquals(2, filas("Observaciones"));
		assertEquals(2, filas("Fletes"));
	}
}
