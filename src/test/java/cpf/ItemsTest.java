/*
 * Tests the Items panel: the add form's keystroke filters on numeric fields, automatic item
 * numbering, and the three running totals. It also covers the package and country pickers, the
 * duplicate rule, and how Guardar's rules depend on Condición de Carga and the weight limits.
 * Numeric fields are filled with teclear, which posts real key events so the field filters run.
 * Text fields are set directly with escribir. Totals are read as the first three Text controls in
 * the Items group: weight, value and package count.
 */
package cpf;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;

class ItemsTest extends PruebaCPF {

	/**
	 * Returns the form still open so each caller can press Agregar itself and check the message
	 * count, or inspect the form first.
	 */
	private Shell agregar(String marcas, String bulto, String origen, String desc, String peso, String valor, String cantidad) {
		Shell form = link("Items", "Agregar", "Agregar Item");
		escribir(form, "Marcas", marcas);
		escribir(form, "Cod Bulto", bulto);
		escribir(form, "Orig Mercancía", origen);
		escribir(form, "Desc Mercancía", desc);
		teclear(form, "Peso", peso);
		teclear(form, "Valor (US$)", valor);
		teclear(form, "Cantidad", cantidad);
		return form;
	}

	private String[] totales() {
		List<Text> cajas = todos(grupo("Items"), Text.class);
		return new String[] { cajas.get(0).getText(), cajas.get(1).getText(), cajas.get(2).getText() };
	}

	@Test
	void agregarModificarYEliminarItemsConTotalesYNumeros() {
		// The letters in 12.5x and 3a are dropped as they are typed, so the fields hold 12.5 and
		// 3.
		Shell form = agregar("M1", "BX", "BO", "Estaño", "12.5x", "10", "3a");
		assertEquals("12.5", caja(form, "Peso").getText());
		assertEquals("3", caja(form, "Cantidad").getText());
		// Zero messages and a disposed form show that an accepted item closes its window.
		assertEquals(0, pulsar(form, "Agregar", true));
		assertTrue(form.isDisposed());
		pulsar(agregar("M2", "PX", "PE", "Cobre", "7.25", "", "2"), "Agregar", true);
		// Column 0 is the item number, given automatically as 1. The Cod Naladi and Obs columns (7
		// and 9) stay empty because the form did not fill them.
		assertArrayEquals(new String[] { "1", "M1", "BX", "BO", "Estaño", "12.5", "10", "", "3", "" }, fila("Items", 0));
		assertEquals("2", fila("Items", 1)[0]);
		// Weight 12.5 + 7.25 = 19.750 with three decimals. Value 10 plus an empty value is 10.00
		// with two decimals. Packages 3 + 2 = 5.
		assertArrayEquals(new String[] { "19.750", "10.00", "5" }, totales());

		marcar("Items", 0);
		form = link("Items", "Modificar", "Modificar Item");
		assertEquals("12.5", caja(form, "Peso").getText());
		teclear(form, "Cantidad", "4");
		assertEquals(1, pulsar(form, "Modificar", true));
		assertEquals("4", fila("Items", 0)[8]);
		// Changing item 1 from 3 to 4 packages gives a package total of 4 + 2 = 6. The other
		// totals do not change.
		assertArrayEquals(new String[] { "19.750", "10.00", "6" }, totales());

		// Eliminar acts on the row still marked from Modificar. The remaining item M2 is
		// renumbered to 1, and the totals drop to 7.250, 0.00 and 2.
		assertEquals(1, responder(true, () -> pulsar(grupo("Items"), "Eliminar")));
		assertEquals(1, filas("Items"));
		assertArrayEquals(new String[] { "1", "M2", "PX" }, java.util.Arrays.copyOf(fila("Items", 0), 3));
		assertArrayEquals(new String[] { "7.250", "0.00", "2" }, totales());

		// Repite marcas y Cod Bulto de otro item; una marca igual al número de otro item no.
		form = agregar("M2", "PX", "PE", "Cobre", "1", "", "1");
		// M2 with PX matches the remaining item on both Marcas and Cod Bulto, so the form shows
		// one message and stays open.
		assertEquals(1, pulsar(form, "Agregar", true));
		assertFalse(form.isDisposed());
		form.close();
		assertEquals(0, pulsar(agregar("1", "PX", "PE", "Cobre", "1", "", "1"), "Agregar", true));
		assertEquals(2, filas("Items"));
	}

	@Test
	void losSelectoresDeBultoYPaisLlenanElCodigoYMuestranElNombre() {
		Shell form = link("Items", "Agregar", "Agregar Item");
		// Pressing the Cod Bulto and Orig Mercancía buttons opens the Bultos and Países windows.
		// Accepting a choice writes its code into the box and its name, in parentheses, into the
		// second Label after that caption.
		pulsar(form, "Cod Bulto");
		Shell bultos = ventana("Bultos");
		elegir(bultos, "Tipo Bulto", "Pallet");
		pulsar(bultos, "Aceptar");
		pulsar(form, "Orig Mercancía");
		Shell paises = ventana("Países");
		elegir(paises, "País", "Bolivia");
		pulsar(paises, "Aceptar");
		assertEquals("PX", caja(form, "Cod Bulto").getText());
		assertEquals("(Pallet)", despues(form, "Cod Bulto", Label.class, 1).getText());
		assertEquals("BO", caja(form, "Orig Mercancía").getText());
		assertEquals("(Bolivia)", despues(form, "Orig Mercancía", Label.class, 1).getText());

		escribir(form, "Desc Mercancía", "Estaño");
		teclear(form, "Peso", "1");
		teclear(form, "Cantidad", "1");
		pulsar(form, "Agregar", true);
		marcar("Items", 0);
		form = link("Items", "Modificar", "Modificar Item");
		// The Modificar form rebuilds the names Pallet and Bolivia from the stored codes PX and
		// BO, not from text kept in the grid.
		assertEquals("(Pallet)", despues(form, "Cod Bulto", Label.class, 1).getText());
		assertEquals("(Bolivia)", despues(form, "Orig Mercancía", Label.class, 1).getText());
	}

	@Test
	void guardarExigeItemsSegunLaCondicionDeCargaYSusDatos() throws Exception {
		String documento = documento("I");
		boolean[] armado = { false };
		assertEquals(0, guardar(documento, "I", "N", "S", armado));
		assertTrue(armado[0]);
		// The same document with items is accepted with condición S but rejected with N. Without
		// items (the greedy regex drops the whole block) the result is reversed.
		assertEquals(1, rechazos(documento, "I", "N", "N"));
		String sinItems = documento.replaceAll("<Items>.*</Items>", "");
		assertEquals(1, rechazos(sinItems, "I", "N", "S"));
		assertEquals(0, guardar(sinItems, "I", "N", "N", armado));
		assertTrue(armado[0]);
		assertEquals(1, rechazos(documento.replace(" desc-mercancia=\"Cobre\"", ""), "I", "N", "S"));
		// Removing the description or the package count of the second item alone is enough for a
		// rejection.
		assertEquals(1, rechazos(documento.replace(" cantidad-bulto=\"2\"", ""), "I", "N", "S"));
	}

	@Test
	void elPesoDebeSerMayorQueCeroYDeAloMas12EnterosY3Decimales() throws Exception {
		String documento = documento("I");
		// Three limits on peso-bruto are rejected: zero, four decimals, and thirteen integer
		// digits. The Cpf total-peso is also rejected with four decimals. Twelve integer digits
		// with three decimals are accepted.
		assertEquals(1, rechazos(documento.replace("peso-bruto=\"5\"", "peso-bruto=\"0\""), "I", "N", "S"));
		assertEquals(1, rechazos(documento.replace("peso-bruto=\"5\"", "peso-bruto=\"5.1234\""), "I", "N", "S"));
		assertEquals(1, rechazos(documento.replace("peso-bruto=\"5\"", "peso-bruto=\"1234567890123\""), "I", "N", "S"));
		assertEquals(1, rechazos(documento.replace("total-peso=\"25.500\"", "total-peso=\"25.5001\""), "I", "N", "S"));
		boolean[] armado = { false };
		assertEquals(0, guardar(documento.replace("peso-bruto=\"5\"", "peso-bruto=\"999999999999.999\""), "I", "N", "S", armado));
		assertTrue(armado[0]);

		reabrir("");
		// A weight of 1.2345 gets past the keystroke filter but is refused on Agregar: one
		// message, the form stays open, and the grid stays empty.
		Shell form = agregar("M1", "BX", "BO", "Estaño", "1.2345", "", "1");
		assertEquals(1, pulsar(form, "Agregar", true));
		assertFalse(form.isDisposed());
		assertEquals(0, filas("Items"));
		form.close();
		pulsar(agregar("M1", "BX", "BO", "Estaño", "999999999999", "", "1"), "Agregar", true);
		// The largest accepted weight, twelve nines, shows in the total as 999999999999.000.
		assertEquals("999999999999.000", totales()[0]);
		// Adding weight 1 would make the sum 1000000000000, which has thirteen integer digits. One
		// message is shown, the package count still reaches 2, and the weight total is left blank.
		assertEquals(1, pulsar(agregar("M2", "PX", "PE", "Cobre", "1", "", "1"), "Agregar", true));
		assertArrayEquals(new String[] { "", "0.00", "2" }, totales());
	}
}
