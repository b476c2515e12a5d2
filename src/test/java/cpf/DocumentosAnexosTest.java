/*
 * Exercises the Documentos Anexos panel through the PruebaCPF helpers: adding a row whose date
 * comes from the calendar window, editing and deleting it, and the checks that the form and
 * Guardar apply to dates, the DUS fields and the description. The calendar is answered by a
 * display.timerExec task scheduled just before the Fecha button is pressed, so the task runs while
 * that window is open. Guardar checks use rechazos and guardar, which reopen the main window, load
 * a variant of documento and call crearDocumento.
 */
package cpf;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

class DocumentosAnexosTest extends PruebaCPF {

	@Test
	void agregarConFechaDelCalendarioModificarYEliminar() {
		Shell form = link("Documentos Anexos", "Agregar", "Agregar Documento Anexo");
		escribir(form, "Tipo", "DUS");
		escribir(form, "Número", "123");
		escribir(form, "Descripción", "Declaración");
		// The 300 ms timer fires inside the calendar's event loop after the Fecha button opens it.
		// SWT DateTime months are zero-based, so setDate(2026, 11, 24) means 24 December and the
		// field reads 24-12-2026.
		display.timerExec(300, () -> {
			Shell calendario = ventana("Fecha");
			todos(calendario, DateTime.class).get(0).setDate(2026, 11, 24);
			pulsar(calendario, "Aceptar");
		});
		// The Fecha button is the first Button after the label "Fecha", not the text box, which
		// caja reaches the same way.
		pulsar(despues(form, "Fecha", Button.class, 0));
		assertEquals("24-12-2026", caja(form, "Fecha").getText());
		// The true flag answers any message box with Yes, so a confirmation or warning cannot
		// block the test.
		pulsar(form, "Agregar", true);
		assertArrayEquals(new String[] { "DUS", "123", "24-12-2026", "Declaración" }, fila("Documentos Anexos", 0));

		marcar("Documentos Anexos", 0);
		form = link("Documentos Anexos", "Modificar", "Modificar Documento Anexo");
		display.timerExec(300, () -> {
			Shell calendario = ventana("Fecha");
			// On Modificar the calendar starts on the row's stored date (day 24). Cancelar leaves
			// the field unchanged, which is why the row still shows 24-12-2026 afterwards.
			assertEquals(24, todos(calendario, DateTime.class).get(0).getDay());
			pulsar(calendario, "Cancelar");
		});
		pulsar(despues(form, "Fecha", Button.class, 0));
		escribir(form, "Descripción", "DUS de salida");
		assertEquals(1, pulsar(form, "Modificar", true));
		assertArrayEquals(new String[] { "DUS", "123", "24-12-2026", "DUS de salida" }, fila("Documentos Anexos", 0));

		// The row marked before Modificar stays marked, so Eliminar acts on it. Its single message
		// box is answered Yes and the grid ends up empty.
		assertEquals(1, responder(true, () -> pulsar(grupo("Documentos Anexos"), "Eliminar")));
		assertEquals(0, filas("Documentos Anexos"));
	}

	@Test
	void laFechaDebeSerUnDiaRealConFormaDdMmAaaa() throws Exception {
		// The three dates fail in different ways: 31 February does not exist, a one-digit day
		// breaks dd-mm-aaaa, and the third puts the year first.
		for (String fecha : new String[] { "31-02-2026", "1-12-2026", "2026-12-01" }) {
			Shell form = link("Documentos Anexos", "Agregar", "Agregar Documento Anexo");
			escribir(form, "Fecha", fecha);
			escribir(form, "Descripción", "Factura");
			assertEquals(1, pulsar(form, "Agregar", true));
			// A rejected date leaves the form open with its one message shown. It is closed by
			// hand so the next pass opens a fresh Agregar window.
			assertFalse(form.isDisposed(), fecha);
			form.close();
		}
		assertEquals(0, filas("Documentos Anexos"));
		// 2026 is not a leap year, so 29-02-2026 gets one message. 2028 is a leap year, so
		// 29-02-2028 passes with no message and the document is built.
		assertEquals(1, rechazos(documento("I").replace("01-12-2026", "29-02-2026"), "I", "N", "S"));
		boolean[] armado = { false };
		assertEquals(0, guardar(documento("I").replace("01-12-2026", "29-02-2028"), "I", "N", "S", armado));
		assertTrue(armado[0]);
	}

	@Test
	void guardarExigeDusCompletoDescripcionYDusEnLasSalidas() throws Exception {
		String documento = documento("I");
		// Removing only the fecha or only the descripcion attribute from the DUS row is enough for
		// Guardar to show one message and build nothing.
		assertEquals(1, rechazos(documento.replace(" fecha=\"01-12-2026\"", ""), "I", "N", "S"));
		assertEquals(1, rechazos(documento.replace(" descripcion=\"Declaración\"", ""), "I", "N", "S"));
		boolean[] armado = { false };
		assertEquals(0, guardar(documento("S"), "S", "N", "S", armado));
		assertTrue(armado[0]);
		// The same salida document passes while its row is typed DUS. Retyping it as FAC leaves
		// the exit with no DUS, and the document is rejected.
		assertEquals(1, rechazos(documento("S").replace("tipo=\"DUS\"", "tipo=\"FAC\""), "S", "N", "S"));
	}
}
