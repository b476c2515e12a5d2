package gui.util;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;

/**
 * Utilidades de las grillas, ventanas, decimales y fechas de los paneles.
 */
public class Util {

	public static void cleanGrilla(Table grilla) {
		grilla.removeAll();
	}

	public static void centraVentana(Shell shell) {
		Rectangle pantalla = shell.getDisplay().getPrimaryMonitor().getBounds();
		Rectangle ventana = shell.getBounds();
		shell.setLocation(pantalla.x + (pantalla.width - ventana.width) / 2, pantalla.y + (pantalla.height - ventana.height) / 2);
	}

	/**
	 * La carpeta desde la que corre el programa; los paneles le agregan "/src/...".
	 */
	public static String getPATH() {
		return System.getProperty("user.dir");
	}

	/**
	 * A lo más "enteros" dígitos en la parte entera y, si hay punto, a lo más "decimales" dígitos
	 * tras él.
	 */
	public static boolean esFormatoDecimal(String valor, int enteros, int decimales) {
		return valor.matches("\\d{1," + enteros + "}(\\.\\d{1," + decimales + "})?");
	}

	/**
	 * El valor con punto decimal, tantos decimales como ceros tenga el patrón y sin separador de
	 * miles; null si la parte entera pasa de "enteros" dígitos.
	 */
	public static String formateaDecimal(double valor, int enteros, String decimales) {
		String texto = new DecimalFormat("0." + decimales, DecimalFormatSymbols.getInstance(Locale.US)).format(valor);
		if (texto.indexOf('.') > enteros) return null;
		return texto;
	}

	/**
	 * Estricta: una fecha real con exactamente la forma del formato (leída y vuelta a escribir,
	 * debe dar el mismo texto).
	 */
	public static boolean isFechaValida(String fecha, String formato) {
		SimpleDateFormat sdf = new SimpleDateFormat(formato);
		Date leida = sdf.parse(fecha, new ParsePosition(0));
		return leida != null && sdf.format(leida).equals(fecha);
	}
}
