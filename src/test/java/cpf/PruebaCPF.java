package cpf;

import cpf.gui.form.FormularioCPF;

import ferroviario.gui.form.actions.VersionAction;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.internal.C;
import org.eclipse.swt.internal.Converter;
import org.eclipse.swt.internal.gtk.GTK;
import org.eclipse.swt.internal.gtk.OS;
import org.eclipse.swt.internal.gtk3.GTK3;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/**
 * Usa el programa como un usuario: la ventana que arma FormularioCPF, sus links, formularios y
 * botones. Los MessageBox nativos se contestan desde display.timerExec: se enfoca el botón (Yes a
 * la derecha, No a la izquierda) y se pulsa la barra espaciadora con display.post.
 */
public abstract class PruebaCPF {
	protected static final Display display = Display.getDefault();
	protected FormularioCPF formulario;
	protected Shell ventana;
	@TempDir
	protected File carpeta;

	@BeforeEach
	void abrirVentana() {
		reabrir("");
	}

	@AfterEach
	void cerrarVentanas() {
		for (Shell shell : display.getShells()) shell.dispose();
	}

	/** Cierra todo y arma la ventana otra vez, con ese id de operación. */
	protected void reabrir(String id) {
		cerrarVentanas();
		formulario = new FormularioCPF(display, id);
		ventana = ventana(VersionAction.getNmSistema());
		ventana.open();
		esperar();
	}

	protected static void esperar() {
		long fin = System.currentTimeMillis() + 100;
		while (System.currentTimeMillis() < fin) {
			if (!display.readAndDispatch()) sleep(5);
		}
	}

	private static void sleep(int ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	/** La última ventana abierta con ese título. */
	protected static Shell ventana(String titulo) {
		Shell encontrada = null;
		for (Shell shell : display.getShells()) {
			if (!shell.isDisposed() && shell.getText().equals(titulo)) encontrada = shell;
		}
		if (encontrada == null) throw new AssertionError("No hay ventana " + titulo);
		return encontrada;
	}

	protected static <T extends Control> List<T> todos(Composite padre, Class<T> tipo) {
		List<T> lista = new ArrayList<T>();
		for (Control hijo : padre.getChildren()) {
			if (tipo.isInstance(hijo)) lista.add(tipo.cast(hijo));
			if (hijo instanceof Composite) lista.addAll(todos((Composite) hijo, tipo));
		}
		return lista;
	}

	protected Group grupo(String titulo) {
		for (Group grupo : todos(ventana, Group.class)) {
			if (grupo.getText().equals(titulo)) return grupo;
		}
		throw new AssertionError("No hay grupo " + titulo);
	}

	protected Table grilla(String panel) {
		return todos(grupo(panel), Table.class).get(0);
	}

	private static String texto(Control control) {
		if (control instanceof Label) return ((Label) control).getText();
		if (control instanceof Link) return ((Link) control).getText().replaceAll("</?a>", "");
		if (control instanceof Button) return ((Button) control).getText();
		return null;
	}

	/** El n-ésimo control de ese tipo tras la etiqueta, link o botón de ese texto. */
	protected static <T extends Control> T despues(Composite padre, String etiqueta, Class<T> tipo, int n) {
		Control[] hijos = padre.getChildren();
		for (int i = 0; i < hijos.length; i++) {
			if (etiqueta.equals(texto(hijos[i]))) {
				for (int j = i + 1; j < hijos.length; j++) {
					if (tipo.isInstance(hijos[j]) && n-- == 0) return tipo.cast(hijos[j]);
				}
			}
		}
		throw new AssertionError("No hay " + tipo.getSimpleName() + " tras " + etiqueta);
	}

	protected static Text caja(Composite padre, String etiqueta) {
		return despues(padre, etiqueta, Text.class, 0);
	}

	protected static void escribir(Composite padre, String etiqueta, String texto) {
		caja(padre, etiqueta).setText(texto);
	}

	/** Escribe tecla a tecla, pasando por los filtros de la caja. */
	protected static void teclear(Composite padre, String etiqueta, String texto) {
		Text caja = caja(padre, etiqueta);
		caja.setFocus();
		caja.selectAll();
		esperar();
		for (char c : texto.toCharArray()) tecla(c);
		esperar();
		esperar();
	}

	private static void tecla(char c) {
		for (int tipo : new int[] { SWT.KeyDown, SWT.KeyUp }) {
			Event evento = new Event();
			evento.type = tipo;
			evento.character = c;
			evento.keyCode = c;
			display.post(evento);
		}
	}

	protected static void elegir(Composite padre, String etiqueta, String valor) {
		Combo lista = despues(padre, etiqueta, Combo.class, 0);
		lista.select(lista.indexOf(valor));
	}

	protected static String elegido(Composite padre, String etiqueta) {
		return despues(padre, etiqueta, Combo.class, 0).getText();
	}

	protected static void pulsar(Control control) {
		control.notifyListeners(SWT.Selection, new Event());
		esperar();
	}

	protected static void pulsar(Composite padre, String texto) {
		for (Control hijo : todos(padre, Control.class)) {
			if (texto.equals(texto(hijo))) {
				pulsar(hijo);
				return;
			}
		}
		throw new AssertionError("No hay " + texto);
	}

	/** Abre el formulario del link de ese panel. */
	protected Shell link(String panel, String link, String titulo) {
		pulsar(grupo(panel), link);
		return ventana(titulo);
	}

	/** Marca la fila como al hacer clic en ella. */
	protected void marcar(String panel, int fila) {
		Table grilla = grilla(panel);
		Event evento = new Event();
		evento.item = grilla.getItem(fila);
		grilla.notifyListeners(SWT.Selection, evento);
	}

	protected String[] fila(String panel, int fila) {
		Table grilla = grilla(panel);
		String[] celdas = new String[grilla.getColumnCount()];
		for (int i = 0; i < celdas.length; i++) celdas[i] = grilla.getItem(fila).getText(i);
		return celdas;
	}

	protected int filas(String panel) {
		return grilla(panel).getItemCount();
	}

	/**
	 * Hace la acción contestando cada MessageBox que aparezca con Yes (si) o con el botón de la
	 * izquierda; da cuántos se contestaron.
	 */
	protected static int responder(boolean si, Runnable accion) {
		final int[] contestados = { 0 };
		// GTK puede dar al diálogo siguiente la dirección del ya contestado: sólo se salta un
		// segundo.
		final long[] ultimo = { 0, 0 };
		mientras(() -> {
			long dialogo = dialogoAbierto();
			if (dialogo != 0 && (dialogo != ultimo[0] || System.currentTimeMillis() - ultimo[1] > 1000)) {
				List<Long> botones = new ArrayList<Long>();
				botones(dialogo, botones);
				GTK.gtk_widget_grab_focus(botones.get(si ? botones.size() - 1 : 0));
				tecla(' ');
				ultimo[0] = dialogo;
				ultimo[1] = System.currentTimeMillis();
				contestados[0]++;
			}
		}, accion);
		return contestados[0];
	}

	/** Hace la acción mirando cada 300 ms, mientras dure, con cadaVuelta. */
	private static void mientras(Runnable cadaVuelta, Runnable accion) {
		Runnable vuelta = new Runnable() {
			public void run() {
				cadaVuelta.run();
				display.timerExec(300, this);
			}
		};
		display.timerExec(300, vuelta);
		try {
			accion.run();
		} finally {
			display.timerExec(-1, vuelta);
		}
		esperar();
	}

	protected static int pulsar(Composite padre, String boton, boolean si) {
		return responder(si, () -> pulsar(padre, boton));
	}

	private static String tipo(long widget) {
		byte[] nombre = new byte[64];
		C.memmove(nombre, OS.G_OBJECT_TYPE_NAME(widget), nombre.length - 1);
		String texto = new String(nombre);
		return texto.substring(0, texto.indexOf(0));
	}

	private static long dialogoAbierto() {
		return dialogoAbierto("GtkMessageDialog");
	}

	private static long dialogoAbierto(String tipo) {
		long lista = GTK.gtk_window_list_toplevels();
		for (int i = 0; i < OS.g_list_length(lista); i++) {
			long ventana = OS.g_list_nth_data(lista, i);
			if (tipo(ventana).equals(tipo) && GTK.gtk_widget_get_visible(ventana)) return ventana;
		}
		return 0;
	}

	/**
	 * Hace la acción eligiendo ese archivo en cada diálogo de archivos que se abra: lo marca y,
	 * cuando el diálogo ya lo tiene elegido, contesta Aceptar.
	 */
	protected static void elegirArchivo(File archivo, Runnable accion) {
		mientras(() -> {
			long dialogo = dialogoAbierto("GtkFileChooserDialog");
			long elegido = dialogo == 0 ? 0 : GTK3.gtk_file_chooser_get_filename(dialogo);
			String ruta = archivo.getAbsolutePath();
			if (elegido != 0 && ruta.equals(Converter.cCharPtrToJavaString(elegido, true))) {
				OS.g_signal_emit_by_name(dialogo, Converter.javaStringToCString("response"), GTK.GTK_RESPONSE_ACCEPT);
			} else if (dialogo != 0) {
				byte[] texto = Converter.javaStringToCString(ruta);
				long puntero = OS.g_malloc(texto.length);
				C.memmove(puntero, texto, texto.length);
				GTK3.gtk_file_chooser_set_filename(dialogo, puntero);
				OS.g_free(puntero);
			}
		}, accion);
	}

	private static void botones(long widget, List<Long> botones) {
		if (tipo(widget).equals("GtkButton")) {
			botones.add(widget);
		} else if (tipo(widget).contains("Box") || tipo(widget).contains("Dialog")) {
			long hijos = GTK3.gtk_container_get_children(widget);
			for (int i = 0; i < OS.g_list_length(hijos); i++) botones(OS.g_list_nth_data(hijos, i), botones);
		}
	}

	/** Escribe el documento en un archivo y lo abre como Abrir; da cuántos mensajes mostró. */
	protected int abrir(String documento) throws Exception {
		File archivo = new File(carpeta, "abrir.xml");
		Files.writeString(archivo.toPath(), documento);
		return responder(true, () -> {
			try {
				formulario.abrir(archivo);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
	}

	protected void datosGenerales(String sentido, String transito, String condicion) {
		Group datos = grupo("Datos Generales");
		elegir(datos, "Sentido Operación", sentido);
		elegir(datos, "Tránsito", transito);
		elegir(datos, "Condición de Carga", condicion);
	}

	/** Un documento que todos los paneles aceptan, de ingreso (I) o de salida (S). */
	protected static String documento(String sentido) {
		boolean salida = sentido.equals("S");
		String[] origen = salida ? new String[] { "CLARI", "CLIQQ", "CLANF" } : new String[] { "BOLPB", "BOORU", "BOCBB" };
		String[] destino = salida ? new String[] { "BOLPB", "BOORU", "BOCBB" } : new String[] { "CLARI", "CLIQQ", "CLANF" };
		return "<Documento><Cpfs><Cpf total-peso=\"25.500\" valor-fot=\"150.000\" total-bultos=\"5\" moneda=\"USD\">"
				+ "<Items><Item numero-item=\"1\" marcas=\"M1\" codigo-tipo-bulto=\"BX\" origen-mercancia=\"BO\" desc-mercancia=\"Estaño\""
				+ " peso-bruto=\"20.5\" valor-dolar=\"100\" cod-naladi=\"8001\" cantidad-bulto=\"3\" obs-item=\"frágil\"/>"
				+ "<Item numero-item=\"2\" marcas=\"M2\" codigo-tipo-bulto=\"PX\" origen-mercancia=\"PE\" desc-mercancia=\"Cobre\""
				+ " peso-bruto=\"5\" valor-dolar=\"50\" cantidad-bulto=\"2\"/></Items>"
				+ "<DocumentosAnexos><Documentoanexo tipo=\"DUS\" numero=\"123\" fecha=\"01-12-2026\" descripcion=\"Declaración\"/>"
				+ "</DocumentosAnexos>"
				+ "<Fletes><Flete sector=\"Arica-La Paz\" monto=\"1000\"/></Fletes>"
				+ "<Itinerarios><Itinerario secuencia=\"1\" lugar=\"" + origen[0] + "\" nombre=\"Origen\" descripcion=\"Salida\"/>"
				+ "<Itinerario secuencia=\"2\" lugar=\"" + destino[0] + "\" nombre=\"Destino\" descripcion=\"Llegada\"/></Itinerarios>"
				+ "<Locaciones><Locacion nombre=\"EO\" codigo=\"" + origen[0] + "\" descripcion=\"Estación\"/>"
				+ "<Locacion nombre=\"ED\" codigo=\"" + destino[0] + "\" descripcion=\"Estación\"/>"
				+ "<Locacion nombre=\"ADO\" codigo=\"" + origen[1] + "\" descripcion=\"Aduana\"/>"
				+ "<Locacion nombre=\"ADD\" codigo=\"" + destino[1] + "\" descripcion=\"Aduana\"/>"
				+ "<Locacion nombre=\"LRM\" codigo=\"" + origen[2] + "\" descripcion=\"Recepción\"/>"
				+ "<Locacion nombre=\"LEM\" codigo=\"" + destino[2] + "\" descripcion=\"Entrega\"/></Locaciones>"
				+ "<Observaciones><Observacion nombre=\"GRL\" contenido=\"Sin novedad\"/></Observaciones>"
				+ "<Precintos><Precinto numero=\"P-1\" tipo=\"Aduana\"/></Precintos>"
				+ "</Cpf></Cpfs></Documento>";
	}

	/**
	 * Abre el documento en una ventana nueva con esos datos generales y pide Guardar: da cuántos
	 * mensajes mostró y si armó el documento.
	 */
	protected int guardar(String documento, String sentido, String transito, String condicion, boolean[] armado) throws Exception {
		reabrir("");
		abrir(documento);
		datosGenerales(sentido, transito, condicion);
		return responder(true, () -> armado[0] = formulario.crearDocumento() != null);
	}

	/** Cuántos mensajes muestra Guardar con ese documento, que no debe armarse. */
	protected int rechazos(String documento, String sentido, String transito, String condicion) throws Exception {
		boolean[] armado = { false };
		int mensajes = guardar(documento, sentido, transito, condicion, armado);
		if (armado[0]) throw new AssertionError("Se armó el documento");
		return mensajes;
	}
}
