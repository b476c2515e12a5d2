/*
 * Tests the Observaciones panel: adding a row only once a Tipo is chosen, editing Tipo and
 * content, deleting, and the rule that an operation opened with id MOD or ACL cannot be built
 * until a MOT observation is present. The loaded ingreso document has only a GRL observation, so
 * crearDocumento returns null with one message until a MOT row is added through the form.
 */
package cpf;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

import tif.schema.DocumentoType;

class ObservacionesTest extends PruebaCPF {

	@Test
	void agregarConTipoModificarYEliminar() {
		Shell form = link("Observaciones", "Agregar", "Agregar Observación");
		assertEquals("MOT", todos(form, Combo.class).get(0).getItem(0));
		escribir(form, "Contenido", "Sin tipo");
		// With no Tipo chosen Agregar shows one message and keeps the form. Choosing INS in that
		// same form lets the row be added.
		assertEquals(1, pulsar(form, "Agregar", true));
		elegir(form, "Tipo", "INS");
		pulsar(form, "Agregar", true);
		assertArrayEquals(new String[] { "INS", "Sin tipo" }, fila("Observaciones", 0));

		marcar("Observaciones", 0);
		form = link("Observaciones", "Modificar", "Modificar Observación");
		assertEquals("INS", elegido(form, "Tipo"));
		elegir(form, "Tipo", "DEC");
		escribir(form, "Contenido", "Carga revisada");
		assertEquals(1, pulsar(form, "Modificar", true));
		assertArrayEquals(new String[] { "DEC", "Carga revisada" }, fila("Observaciones", 0));

		assertEquals(1, responder(true, () -> pulsar(grupo("Observaciones"), "Eliminar")));
		assertEquals(0, filas("Observaciones"));
	}

	@Test
	void unaModificacionOAclaracionExigeUnaObservacionMot() throws Exception {
		// Each id gets a fresh window. The document is loaded and the general data set before
		// crearDocumento is called.
		for (String id : new String[] { "MOD", "ACL" }) {
			reabrir(id);
			abrir(documento("I"));
			datosGenerales("I", "N", "S");
			// Without a MOT observation crearDocumento returns null and shows one message.
			assertEquals(1, responder(true, () -> assertEquals(null, formulario.crearDocumento())));
			Shell form = link("Observaciones", "Agregar", "Agregar Observación");
			elegir(form, "Tipo", "MOT");
			escribir(form, "Contenido", "Corrige el peso");
			pulsar(form, "Agregar", true);
			DocumentoType[] documento = { null };
			// After the MOT row is added, the same call builds a document with no message.
			assertEquals(0, responder(true, () -> documento[0] = formulario.crearDocumento()));
			assertTrue(documento[0] != null, id);
		}
	}
}
