package ferroviario.gui.form.actions;

/**
 * Nombre del programa, que los paneles ponen en los títulos de sus mensajes.
 */
public class VersionAction {

	public static String getNmSistema() {
		return "Editor CPF";
	}
}
