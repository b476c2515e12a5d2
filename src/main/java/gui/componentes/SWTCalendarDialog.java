package gui.componentes;

import gui.util.Util;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

/**
 * Calendario modal para elegir una fecha, con Aceptar y Cancelar.
 */
public class SWTCalendarDialog {
	private Composite parent;
	private String fecha;
	private String elegida;

	public SWTCalendarDialog(Composite parent) {
		this.parent = parent;
	}

	/**
	 * El día, con formato dd-MM-yyyy, que el calendario muestra al abrirse.
	 */
	public void setFecha(String fecha) {
		this.fecha = fecha;
	}

	/**
	 * Bloquea hasta que se cierra el calendario.
	 */
	public void open() {
		final Shell shell = new Shell(parent.getShell(), SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
		shell.setText("Fecha");
		shell.setSize(260, 250);
		Util.centraVentana(shell);

		final DateTime calendario = new DateTime(shell, SWT.CALENDAR);
		calendario.setBounds(10, 10, 230, 160);
		if (fecha != null && Util.isFechaValida(fecha, "dd-MM-yyyy")) {
			calendario.setDate(Integer.parseInt(fecha.substring(6, 10)), Integer.parseInt(fecha.substring(3, 5)) - 1, Integer.parseInt(fecha.substring(0, 2)));
		}

		Button aceptar = new Button(shell, SWT.NONE);
		aceptar.setBounds(45, 180, 80, 25);
		aceptar.setText("Aceptar");
		aceptar.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				elegida = String.format("%02d-%02d-%04d", calendario.getDay(), calendario.getMonth() + 1, calendario.getYear());
				shell.close();
			}
		});

		Button cancelar = new Button(shell, SWT.NONE);
		cancelar.setBounds(130, 180, 80, 25);
		cancelar.setText("Cancelar");
		cancelar.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				shell.close();
			}
		});

		shell.open();
		while (!shell.isDisposed()) {
			if (!shell.getDisplay().readAndDispatch()) shell.getDisplay().sleep();
		}
	}

	/**
	 * La fecha elegida como dd-MM-yyyy, o null si se cerró sin elegir.
	 */
	public String getCalendar() {
		return elegida;
	}
}
