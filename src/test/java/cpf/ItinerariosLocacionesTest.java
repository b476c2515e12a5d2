/*
 * Tests the Itinerario and Locaciones panels. Both fill a row from the same two-step search:
 * Países, then a locations window named after the panel. The Itinerario test adds, edits and
 * deletes rows, and deleting renumbers the secuencia. The Locaciones test covers the six Tipo
 * codes and the refusal of a repeated Tipo. The Guardar tests take the ingreso and salida
 * documents and change single CL, BO or PE codes to show which first and last places, and which
 * location codes, are rejected for each direction and in transit.
 */
package cpf;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

class ItinerariosLocacionesTest extends PruebaCPF {

	/** Buscar, un país y una locación, como en los dos paneles. */
	private void buscar(Shell form, String pais, String titulo, String locacion) {
		// Buscar opens Países. Its Aceptar opens the second window with the given title, and both
		// must be closed once that window's Aceptar is pressed.
		pulsar(form, "Buscar");
		Shell paises = ventana("Países");
		elegir(paises, "País", pais);
		pulsar(paises, "Aceptar");
		Shell locaciones = ventana(titulo);
		elegir(locaciones, "Locación", locacion);
		pulsar(locaciones, "Aceptar");
		assertTrue(paises.isDisposed() && locaciones.isDisposed());
	}

	@Test
	void itinerarioAgregarDesdeElSelectorModificarYEliminarRenumerando() {
		Shell form = link("Itinerario", "Agregar", "Agregar Itinerario");
		buscar(form, "Bolivia", "Itinerario", "La Paz");
		// The chosen place fills both the UN code and the name, here BOLPB and La Paz.
		assertEquals("BOLPB", caja(form, "Lugar (ONU)").getText());
		assertEquals("La Paz", caja(form, "Nombre").getText());
		pulsar(form, "Agregar", true);
		form = link("Itinerario", "Agregar", "Agregar Itinerario");
		buscar(form, "Chile", "Itinerario", "Arica");
		pulsar(form, "Agregar", true);
		form = link("Itinerario", "Agregar", "Agregar Itinerario");
		// A row with only a description is accepted and shows empty code and name. A name with no
		// place, tried next, gets one message.
		escribir(form, "Descripción", "Frontera");
		pulsar(form, "Agregar", true);
		form = link("Itinerario", "Agregar", "Agregar Itinerario");
		escribir(form, "Nombre", "Sin lugar");
		assertEquals(1, pulsar(form, "Agregar", true));
		form.close();
		assertArrayEquals(new String[] { "2", "CLARI", "Arica", "" }, fila("Itinerario", 1));
		assertArrayEquals(new String[] { "3", "", "", "Frontera" }, fila("Itinerario", 2));

		marcar("Itinerario", 2);
		form = link("Itinerario", "Modificar", "Modificar Itinerario");
		escribir(form, "Descripción", "Paso fronterizo");
		assertEquals(1, pulsar(form, "Modificar", true));
		assertEquals("Paso fronterizo", fila("Itinerario", 2)[3]);

		// Deleting row 0 renumbers the rest: Arica moves from 2 to 1, and the description-only row
		// from 3 to 2.
		marcar("Itinerario", 0);
		assertEquals(1, responder(true, () -> pulsar(grupo("Itinerario"), "Eliminar")));
		assertArrayEquals(new String[] { "1", "CLARI", "Arica", "" }, fila("Itinerario", 0));
		assertArrayEquals(new String[] { "2", "", "", "Paso fronterizo" }, fila("Itinerario", 1));
	}

	@Test
	void guardarExigeElPrimerYUltimoLugarSegunElSentido() throws Exception {
		String ingreso = documento("I");
		// The ingreso document starts at BOLPB and ends at CLARI. Declared as salida it is
		// rejected.
		assertEquals(1, rechazos(ingreso, "S", "N", "S"));
		// An ingreso is rejected when its first place becomes the CL code CLSCL or its last place
		// the PE code PELIM. A salida is rejected when its last place becomes CLSCL.
		assertEquals(1, rechazos(ingreso.replace("lugar=\"BOLPB\"", "lugar=\"CLSCL\""), "I", "N", "S"));
		assertEquals(1, rechazos(ingreso.replace("lugar=\"CLARI\"", "lugar=\"PELIM\""), "I", "N", "S"));
		assertEquals(1, rechazos(documento("S").replace("lugar=\"BOLPB\"", "lugar=\"CLSCL\""), "S", "N", "S"));
		// Removing the lugar of the second row leaves one placed row, which is rejected. So is a
		// document with no Itinerarios block at all.
		String unLugar = ingreso.replace("lugar=\"CLARI\" ", "");
		assertEquals(1, rechazos(unLugar, "I", "N", "S"));
		assertEquals(1, rechazos(ingreso.replaceAll("<Itinerarios>.*</Itinerarios>", ""), "I", "N", "S"));
	}

	@Test
	void locacionAgregarConTipoYBuscarModificarYEliminar() {
		Shell form = link("Locaciones", "Agregar", "Agregar Locación");
		// The Tipo list offers these six codes and starts with nothing chosen.
		assertArrayEquals(new String[] { "EO", "ED", "ADO", "ADD", "LRM", "LEM" }, todos(form, Combo.class).get(0).getItems());
		assertEquals("", elegido(form, "Tipo"));
		elegir(form, "Tipo", "ADO");
		buscar(form, "Perú", "Locaciones", "Tacna");
		assertEquals("PETCQ", caja(form, "Código (ONU)").getText());
		assertEquals("Tacna", caja(form, "Descripción").getText());
		pulsar(form, "Agregar", true);
		form = link("Locaciones", "Agregar", "Agregar Locación");
		// A second ADO row is refused with one message even though its code and description
		// differ. So the Tipo cannot repeat within the panel.
		elegir(form, "Tipo", "ADO");
		escribir(form, "Código (ONU)", "BOORU");
		escribir(form, "Descripción", "Oruro");
		assertEquals(1, pulsar(form, "Agregar", true));
		form.close();
		assertArrayEquals(new String[] { "ADO", "PETCQ", "Tacna" }, fila("Locaciones", 0));

		marcar("Locaciones", 0);
		form = link("Locaciones", "Modificar", "Modificar Locación");
		// The edit form shows the stored Tipo, and switching it to EO updates only that column.
		assertEquals("ADO", elegido(form, "Tipo"));
		elegir(form, "Tipo", "EO");
		assertEquals(1, pulsar(form, "Modificar", true));
		assertArrayEquals(new String[] { "EO", "PETCQ", "Tacna" }, fila("Locaciones", 0));

		assertEquals(1, responder(true, () -> pulsar(grupo("Locaciones"), "Eliminar")));
		assertEquals(0, filas("Locaciones"));
	}

	@Test
	void guardarExigeLasSeisLocacionesYSusReglas() throws Exception {
		String ingreso = documento("I");
		// The first two variants are rejected for a missing LEM row or an unknown name XX. The
		// next three change single codes: ADO to a CL code in an ingreso, ADD to a PE code in an
		// ingreso, and ADO to a PE code in a salida.
		assertEquals(1, rechazos(ingreso.replace("<Locacion nombre=\"LEM\" codigo=\"CLANF\" descripcion=\"Entrega\"/>", ""), "I", "N", "S"));
		assertEquals(1, rechazos(ingreso.replace("nombre=\"LEM\"", "nombre=\"XX\""), "I", "N", "S"));
		assertEquals(1, rechazos(ingreso.replace("codigo=\"BOORU\"", "codigo=\"CLSCL\""), "I", "N", "S"));
		assertEquals(1, rechazos(ingreso.replace("codigo=\"CLIQQ\"", "codigo=\"PELIM\""), "I", "N", "S"));
		assertEquals(1, rechazos(documento("S").replace("codigo=\"CLIQQ\"", "codigo=\"PELIM\""), "S", "N", "S"));
		// Tras la fila sin descripción no se leen las siguientes, y LEM se informa además como faltante.
		assertEquals(2, rechazos(ingreso.replace("descripcion=\"Recepción\"", "descripcion=\"\""), "I", "N", "S"));
		// En tránsito no valen las reglas de sentido, pero ninguna locación puede ser chilena.
		String transito = ingreso.replace("codigo=\"CL", "codigo=\"AR");
		boolean[] armado = { false };
		assertEquals(0, guardar(transito, "I", "S", "S", armado));
		assertTrue(armado[0]);
		assertEquals(1, rechazos(ingreso, "I", "S", "S"));
		// In transit, giving ADD the code BOORU, the same code as ADO, is rejected.
		assertEquals(1, rechazos(transito.replace("codigo=\"ARIQQ\"", "codigo=\"BOORU\""), "I", "S", "S"));
	}
}
