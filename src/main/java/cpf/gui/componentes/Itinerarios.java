/*
 * Provides a titled panel holding an editable, checkbox table of itinerary rows (sequence, place
 * code, name, description) and copies those rows into a document object. Rows come from a loaded
 * container through load, or from modal add/modify dialogs built on one shared form; the Lugar
 * field can be filled by picking a country and then a location in two chained modal windows. The
 * lugar, nombre and descripcion fields always point at the most recently built form, so each
 * dialog's handlers read the dialog that is open. create must run after the table is filled: it
 * checks row count and the first and last place codes against the operation direction in
 * datosGrales.
 */
package cpf.gui.componentes;

import ProcesadorDocumentos.XMLHelpers.AttrContainer;
import ProcesadorDocumentos.XMLHelpers.ContainerItem;

import ferroviario.gui.form.actions.VersionAction;

import gui.componentes.AreaText;
import gui.componentes.Campo;
import gui.componentes.CampoButton;
import gui.util.Util;

import java.util.Enumeration;
import java.util.Properties;

import locaciones.componentes.Locacion;
import locaciones.componentes.Pais;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

import tif.gui.componentes.DatosGenerales;
import tif.schema.DocumentoType;
import tif.schema.ObjectFactory;

public class Itinerarios {
	private Composite parent;
	private Group composite;
	private Color guiColor;
	private Image winLogo;
	private Font fuente;
	
	private Table grilla;
	private TableColumn tc_desc;
	/**
	 * The description column is narrowed to tc_min when the table holds more than three rows and
	 * widened to tc_max otherwise; every add, delete and load repeats this check.
	 */
	private int tc_min = 393;
	private int tc_max = 410;
	
	/**
	 * Set by getForm each time a dialog is built, so these three fields are valid only after the
	 * first add or modify dialog and are replaced by each new one.
	 */
	private CampoButton lugar;
	private Campo nombre;
	private AreaText descripcion;
	
	private DatosGenerales datosGrales;
	
	/**
	 * All arguments are stored before init runs, because init builds the widgets straight from
	 * them.
	 */
	public Itinerarios(Composite parent, Color guiColor, Font fuente, Image winLogo, DatosGenerales datosGrales) {
		this.parent = parent;
		this.guiColor = guiColor;
		this.fuente = fuente;
		this.winLogo = winLogo;
		this.datosGrales = datosGrales;
		init();
	}
	
	/**
	 * Only works after init, which the constructor calls, since it creates the group.
	 */
	public void setPropiedades(int x, int y, int l, int a) {
		composite.setBounds(new Rectangle(x, y, l, a));
	}
	
	public void init() {
		composite = new Group(parent, SWT.NONE);
		composite.setBackground(guiColor);
		composite.setFont(fuente);
		composite.setText("Itinerario");
		
		// Modificar
		Link link = new Link(composite, SWT.NONE);
		link.setBounds(10, 20, 45, 15);
		link.setBackground(guiColor);
		link.setText("<a>Modificar</a>");
		link.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				// Counts checked rows first so that Modificar opens only when exactly one row is
				// checked; zero and several checked rows get different warnings.
				int cont = 0;
				for (int i = 0; i < grilla.getItemCount(); i++) {
					TableItem tbi = grilla.getItem(i);
					if (tbi.getChecked()) {
						cont++;
					}
				}
				if (cont == 1) {
					for (int i = 0; i < grilla.getItemCount(); i++) {
						TableItem tbi = grilla.getItem(i);
						if (tbi.getChecked()) {
							modificar(tbi);
							break;
						}
					}
				} else {
					MessageBox msnBox = new MessageBox(parent.getShell(), SWT.ICON_WARNING | SWT.YES);
					msnBox.setText("Itinerario");
					if (cont == 0) {
						msnBox.setMessage("Debe seleccionar un registro");
					} else {
						msnBox.setMessage("Debe seleccionar s\u00f3lo un registro");
					}
					msnBox.open();
				}
			}
		});
		
		// Eliminar
		link = new Link(composite, SWT.NONE);
		link.setBounds(61, 20, 38, 15);
		link.setBackground(guiColor);
		link.setText("<a>Eliminar</a>");
		link.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				eliminar();
			}
		});
		
		// Agregar
		link = new Link(composite, SWT.NONE);
		link.setBounds(105, 22, 41, 15);
		link.setBackground(guiColor);
		link.setFont(fuente);
		link.setText("<a>Agregar</a>");
		link.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				agregar();
			}
		});
		
		// Grilla
		grilla = new Table(composite, SWT.CHECK | SWT.FULL_SELECTION | SWT.BORDER);
		grilla.setBounds(10, 40, 790, 69);
		grilla.setHeaderVisible(true);
		grilla.setLinesVisible(true);
		// Selecting a row unchecks every row and then checks the selected one, so row selection
		// leaves at most one row checked.
		grilla.addSelectionListener(new SelectionListener() {
			TableItem selected = null;
			public void widgetDefaultSelected(SelectionEvent e) {}
			public void widgetSelected(SelectionEvent e) {
				selected = (TableItem) e.item;
				for (int i = 0; i < grilla.getItemCount(); i++) {
					grilla.getItem(i).setChecked(false);
				}
				selected.setChecked(true);
			}
		});
		
		TableColumn tc = new TableColumn(grilla, SWT.LEFT);
		tc.setText("Secuencia");
		tc.setWidth(65);
		
		tc = new TableColumn(grilla, SWT.LEFT);
		tc.setText("Lugar (ONU)");
		tc.setWidth(85);
		
		tc = new TableColumn(grilla, SWT.LEFT);
		tc.setText("Nombre");
		tc.setWidth(226);
		
		tc_desc = new TableColumn(grilla, SWT.LEFT);
		tc_desc.setText("Descripci\u00f3n");
		tc_desc.setWidth(tc_max);
	}
	
	/**
	 * Appends one table row per item under the Itinerarios container, taking the sequence from the
	 * row's position (the first row gets 1). An empty or missing attribute leaves that cell blank.
	 * If a row is judged a duplicate, the whole table is emptied and loading stops, so a load
	 * either completes or leaves no rows; any exception is only printed.
	 */
	public void load(ContainerItem contenedor) {
		try {
			if (contenedor.existContainer("Itinerarios")) {
				AttrContainer atc = contenedor.getContainer("Itinerarios");
				
				Enumeration enm = atc.getItems();
				while (enm.hasMoreElements()) {
					ContainerItem ci = (ContainerItem) enm.nextElement();
					Properties prop = ci.getAttributes();
					
					// The duplicate test compares the trimmed name with the sequence column of
					// rows already in the table.
					if (!existeRegistro("LOAD", (String) prop.get("nombre"))) {
						TableItem item = new TableItem(grilla, SWT.NONE);
						item.setText(0, String.valueOf(grilla.getItemCount()));
						if (prop.get("lugar") != null && !prop.get("lugar").equals("")) {
							item.setText(1, (String) prop.get("lugar"));
						}
						if (prop.get("nombre") != null && !prop.get("nombre").equals("")) {
							item.setText(2, (String) prop.get("nombre"));
						}
						if (prop.get("descripcion") != null && !prop.get("descripcion").equals("")) {
							item.setText(3, (String) prop.get("descripcion"));
						}
					} else {
						MessageBox msnBox = new MessageBox(parent.getShell(), SWT.ICON_ERROR | SWT.YES);
						msnBox.setText("Itinerario");
						msnBox.setMessage("Registro duplicado. No se cargar\u00e1n los datos contenidos en <Itinerarios>");
						msnBox.open();
						Util.cleanGrilla(grilla);
						break;
					}
					
				}
				// Recomputed after the loop, so even a load that was stopped by a duplicate and
				// emptied the table ends with the wide column.
				if (grilla.getItemCount() > 3) {
					tc_desc.setWidth(tc_min);
				} else {
					tc_desc.setWidth(tc_max);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds the itinerary list and attaches it to cpf, returning true only in that case. An empty
	 * table, a direction error on the first or last row, or exactly one row with a place code
	 * shows a message and returns false. The do-while runs its body at most once, and break is the
	 * early exit.
	 */
	public boolean create(DocumentoType.CpfsType.CpfType cpf) {
		ObjectFactory objFactory = new ObjectFactory();
		
		boolean valid = false;
		
		int loop = 0;
		// set marks that a row has at least one non-blank cell; quiebre marks a direction error
		// already shown; nmCod counts rows that carry a place code.
		int set = 0;
		int quiebre = 0;
		int nmCod = 0;
		try {
			if (grilla.getItemCount() > 0) {
			
				do {
					DocumentoType.CpfsType.CpfType.ItinerariosType itinerario = objFactory.createDocumentoTypeCpfsTypeCpfTypeItinerariosType();
					
					MessageBox msnBox = new MessageBox(parent.getShell(), SWT.ICON_ERROR | SWT.YES);
					msnBox.setText(VersionAction.getNmSistema() + " (Itinerario)");
						
					for (int i = 0; i < grilla.getItemCount(); i++) {
						TableItem tbi = grilla.getItem(i);
						
						DocumentoType.CpfsType.CpfType.ItinerariosType.ItinerarioType registro = objFactory.createDocumentoTypeCpfsTypeCpfTypeItinerariosTypeItinerarioType();
						
						// Only the first and last rows with a place code are checked against the
						// direction; with a single row both checks fall on index 0.
						if (i == 0 || i == (grilla.getItemCount() - 1)) {
							if (!tbi.getText(1).trim().equals("")) {
								// A place code shorter than two characters makes substring throw
								// inside validaSentOperacion, which the catch below turns into the
								// generic data error message.
								if (!validaSentOperacion(i, tbi).equals("")) {
									msnBox.setMessage(validaSentOperacion(i, tbi));
									msnBox.open();
									quiebre = 1;
									break;
								}
							}
						}
						if (!tbi.getText(0).trim().equals("")) {
							registro.setSecuencia(tbi.getText(0).trim());
							set = 1;
						}
						if (!tbi.getText(1).trim().equals("")) {
							registro.setLugar(tbi.getText(1).trim());
							set = 1;
							nmCod++;
						}
						if (!tbi.getText(2).trim().equals("")) {
							registro.setNombre(tbi.getText(2).trim());
							set = 1;
						}
						if (!tbi.getText(3).trim().equals("")) {
							registro.setDescripcion(tbi.getText(3).trim());
							set = 1;
						}
						if (set != 0) {
							itinerario.getItinerario().add(registro);
						}
					}
					// Example: a single row with a place code gives nmCod 1, so the
					// Origin/Destination message is shown and nothing is attached; no place codes
					// at all gives 0 and passes.
					if (nmCod < 2 && nmCod != 0) {
						// When a direction error was already shown, only that message is kept and
						// this one is skipped.
						if (quiebre == 0) {
							msnBox.setMessage("El Itinerario debe contener al menos 2 registros (Origen y Destino) si ingresa Nombre y C\u00f3digo");
							msnBox.open();
						}
						break;
					} else if (quiebre != 0) {
						break;
					} else {
						cpf.setItinerarios(itinerario);
						valid = true;
					}
					loop++;
				} while (loop < 1);
			} else {
				MessageBox msnBox = new MessageBox(parent.getShell(), SWT.ICON_ERROR | SWT.YES);
				msnBox.setText(VersionAction.getNmSistema() + " (Itinerario)");
				msnBox.setMessage("Debe ingresar Itinerario");
				msnBox.open();
			}
		} catch (Exception e) {
			e.printStackTrace();
			MessageBox msnBox = new MessageBox(parent.getShell(), SWT.ICON_ERROR | SWT.YES);
			msnBox.setText(VersionAction.getNmSistema() + " (Itinerario)");
			msnBox.setMessage("Error en el ingreso de datos");
			msnBox.open();
		}
		return valid;
	}
	
	/**
	 * Builds a new modal shell with the place, name and description inputs and stores them in the
	 * shared fields; callers add the action buttons and open it.
	 */
	private Composite getForm() {
		Shell form = new Shell(parent.getDisplay(), SWT.CLOSE | SWT.APPLICATION_MODAL);
		form.setSize(300, 240);
		Util.centraVentana(form);
		form.setImage(winLogo);

		form.setBackground(guiColor);
		
		// Lugar
		lugar = new CampoButton(form, "Buscar");
		lugar.setPropiedades(10, 20, 75, 152, 40);
		lugar.setEtiqueta("Lugar (ONU)");
		// Place codes are limited to five characters.
		lugar.setTextLimit(5);
		lugar.getBoton().addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				// Opens the country picker, whose chosen location fills both the code field and
				// the name field.
				getPaises(lugar, nombre);
			}
		});
		
		// Nombre
		nombre = new Campo(form);
		nombre.setPropiedades(10, 45, 75, 195);
		nombre.setEtiqueta("Nombre");
		
		// Descripci\u00f3n
		descripcion = new AreaText(form);
		descripcion.setPropiedades(10, 70, 75, 195, 70);
		descripcion.setEtiqueta("Descripci\u00f3n");
		descripcion.getCaja().setTextLimit(1024);
		
		return form;
	}
	
	/**
	 * Copies the place, name and description cells of the row into the current form; the sequence
	 * column is not editable.
	 */
	private void setForm(TableItem tbi) {
		lugar.setText(tbi.getText(1));
		nombre.setText(tbi.getText(2));
		descripcion.setText(tbi.getText(3));
	}
	
	private void agregar() {
		final Shell form = (Shell) getForm();
		form.setText("Agregar Itinerario");
		
		Button action = new Button(form, SWT.NONE);
		action.setBounds(67, form.getBounds().height - 65, 80, 25);
		action.setText("Agregar");
		action.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				// A row needs both place and name, or a description on its own; for example a
				// description alone passes, while a place with no name and no description is
				// rejected.
				if ((!lugar.getText().trim().equals("") && !nombre.getText().trim().equals("")) || !descripcion.getText().trim().equals("")) {
					// The duplicate test compares the trimmed place text with the sequence column
					// of existing rows.
					if (!existeRegistro("AGR", lugar.getText())) {
						TableItem tbi = new TableItem(grilla, SWT.NONE);
						// Numbered after the row is created, so the new row gets the new item
						// count, which is its 1-based position at the end.
						tbi.setText(0, String.valueOf(grilla.getItemCount()));
						tbi.setText(1, lugar.getText());
						tbi.setText(2, nombre.getText());
						tbi.setText(3, descripcion.getText());
						form.close();
						if (grilla.getItemCount() > 3) {
							tc_desc.setWidth(tc_min);
						} else {
							tc_desc.setWidth(tc_max);
						}
					} else {
						MessageBox msnBox = new MessageBox(form, SWT.YES | SWT.ICON_WARNING);
						msnBox.setText("Itinerario");
						msnBox.setMessage("El registro ya existe en el Itinerario");
						msnBox.open();
					}
				} else {
					MessageBox msnBox = new MessageBox(form, SWT.YES | SWT.ICON_WARNING);
					msnBox.setText("Itinerario");
					msnBox.setMessage("Debe ingresar Nombre, C\u00f3digo y/o Descripci\u00f3n del registro");
					msnBox.open();
				}
			}
		});
		
		action = new Button(form, SWT.NONE);
		action.setBounds(153, form.getBounds().height - 65, 80, 25);
		action.setText("Cancelar");
		action.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				form.close();
			}
		});
		
		form.open();
	}
	
	/**
	 * Edits the single checked row in place; the sequence cell is left as it is.
	 */
	private void modificar(final TableItem tbi) {
		final Shell form = (Shell) getForm();
		form.setText("Modificar Itinerario");
		setForm(tbi);
		
		Button action = new Button(form, SWT.NONE);
		action.setSize(80, 25);
		action.setLocation(67, form.getBounds().height - 65);
		action.setText("Modificar");
		action.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				if ((!lugar.getText().trim().equals("") && !nombre.getText().trim().equals("")) || !descripcion.getText().trim().equals("")) {
					// MOD ignores checked rows, so the row being edited, which is the checked one,
					// is not compared with itself.
					if (!existeRegistro("MOD", nombre.getText())) {
						MessageBox msnBox = new MessageBox(form, SWT.YES | SWT.NO | SWT.ICON_QUESTION);
						msnBox.setText("Modificar");
						msnBox.setMessage("\u00bfEst\u00e1 seguro de Modificar el registro?"); 
						// The dialog closes whether the user confirms or declines; only confirming
						// writes the fields into the row.
						if (msnBox.open() == SWT.YES) {
							tbi.setText(1, lugar.getText());
							tbi.setText(2, nombre.getText());
							tbi.setText(3, descripcion.getText());
						}
						form.close();
					} else {
						MessageBox msnBox = new MessageBox(form, SWT.YES | SWT.ICON_WARNING);
						msnBox.setText("Itinerario");
						msnBox.setMessage("El registro modificado ya existe en el Itinerario");
						msnBox.open();
					}
				} else {
					MessageBox msnBox = new MessageBox(form, SWT.YES | SWT.ICON_WARNING);
					msnBox.setText("Itinerario");
					msnBox.setMessage("Debe ingresar Nombre, C\u00f3digo y/o Descripci\u00f3n del registro");
					msnBox.open();
				}
			}
		});
		
		action = new Button(form, SWT.NONE);
		action.setSize(80, 25);
		action.setLocation(153, form.getBounds().height - 65);
		action.setText("Cancelar");
		action.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				form.close();
			}
		});
		form.open();
	}
	
	private void eliminar() {
		int cont = 0;
		
		if (grilla.getItemCount() > 0) {
			// Walks from the last row back to the first so that disposing a row does not shift the
			// index of rows not yet visited.
			for (int i = grilla.getItemCount() - 1; i >= 0; i--) {
				TableItem tbi = grilla.getItem(i);
				if (tbi.getChecked()) {
					// Counts every checked row, even one whose deletion the user declines, so the
					// no-selection warning appears only when nothing was checked.
					cont++;
					MessageBox msnBox = new MessageBox(parent.getShell(), SWT.YES | SWT.NO | SWT.ICON_QUESTION);
					msnBox.setText("Eliminar Itinerario");
					msnBox.setMessage("\u00bfEst\u00e1 seguro de Eliminar el registro [ " + tbi.getText(0) + " ] en el Itinerario?");
					int j = msnBox.open();
					if (j == SWT.YES) {
						tbi.dispose();
						if (grilla.getItemCount() > 3) {
							tc_desc.setWidth(tc_min);
						} else {
							tc_desc.setWidth(tc_max);
						}
					}
				}
			}
			// Runs after every pass, so the remaining rows are numbered 1..n again; for example
			// deleting row 2 of 3 turns 1, 3 into 1, 2.
			reEnumSecuencia();
		}
		if (cont == 0) {
			MessageBox msnBox = new MessageBox(parent.getShell(), SWT.ICON_WARNING | SWT.YES);
			msnBox.setText("Itinerario");
			msnBox.setMessage("Debe seleccionar un registro");
			msnBox.open();
		}
	}
	
	/**
	 * Opens a modal country list; Aceptar passes the chosen country's code to getLocaciones along
	 * with this shell, so that a later choice can close both windows.
	 */
	private void getPaises(final CampoButton campoCod, final Object objGlosa) {
		final Shell shell = new Shell(parent.getDisplay(), SWT.CLOSE | SWT.APPLICATION_MODAL);
		shell.setSize(275, 155);
		shell.setText("Pa\u00edses");
		shell.setImage(winLogo);
		
		shell.setBackground(parent.getDisplay().getSystemColor(SWT.COLOR_WHITE));
		Util.centraVentana(shell);
		
		final Pais paises = new Pais(shell);
		
		Button seleccionar = new Button(shell, SWT.NONE);
		seleccionar.setSize(80, 25);
		seleccionar.setLocation(53, 90);
		seleccionar.setText("Aceptar");
		seleccionar.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				getLocaciones(campoCod, objGlosa, paises.getCodigo(paises.getDocJAXB(), paises.getLista().getText()), shell);
			}
		});
		
		Button cerrar = new Button(shell, SWT.NONE);
		cerrar.setSize(80, 25);
		cerrar.setLocation(138, 90);
		cerrar.setText("Cerrar");
		cerrar.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				shell.close();
			}
		});
		shell.open();
	}
	
	/**
	 * Lists the locations of country cdPais; Aceptar writes the location code into campoCod and
	 * its name into objGlosa, then closes the country window and this one. objGlosa must be a
	 * Campo and compPaises a Shell, or the casts throw.
	 */
	private void getLocaciones(final CampoButton campoCod, final Object objGlosa, final String cdPais, final Composite compPaises) {
		final Shell shell = new Shell(parent.getDisplay(), SWT.CLOSE | SWT.APPLICATION_MODAL);
		shell.setSize(275, 155);
		shell.setText("Itinerario");
		shell.setImage(winLogo);
		
		shell.setBackground(parent.getDisplay().getSystemColor(SWT.COLOR_WHITE));
		Util.centraVentana(shell);
		
		final Locacion locacion = new Locacion(shell, cdPais);
		
		Button seleccionar = new Button(shell, SWT.NONE);
		seleccionar.setSize(80, 25);
		seleccionar.setLocation(53, 90);
		seleccionar.setText("Aceptar");
		seleccionar.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				campoCod.setText(locacion.getCodigo(locacion.getDocJAXB(cdPais), locacion.getLista().getText()));
				((Campo) objGlosa).setText(locacion.getLista().getText());
				((Shell) compPaises).close();
				shell.close();
			}
		});
		
		Button cerrar = new Button(shell, SWT.NONE);
		cerrar.setSize(80, 25);
		cerrar.setLocation(138, 90);
		cerrar.setText("Cerrar");
		cerrar.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				shell.close();
			}
		});
		shell.open();
	}
	
	/**
	 * Reports whether trimmed data equals the sequence column text of any row; a null data value
	 * never matches. For MOD, checked rows are skipped; every other action tag compares with all
	 * rows.
	 */
	private boolean existeRegistro(String tpAction, String data) {
		if (data != null) {
			for (int i = 0; i < grilla.getItemCount(); i++) {
				TableItem tmp = grilla.getItem(i);
				if (tpAction.equals("MOD")) {
					if (!tmp.getChecked() && data.trim().equals(tmp.getText(0))) {
						return true;
					}
				} else {
					if (data.trim().equals(tmp.getText(0))) {
						return true;
					}
				}
			}
		}
		return false;
	}
	
	/**
	 * Writes 1-based positions into the sequence column, in table order.
	 */
	private void reEnumSecuencia() {
		for (int i = 0; i < grilla.getItemCount(); i++) {
			grilla.getItem(i).setText(0, String.valueOf(i + 1));
		}
	}
	
	private String validaSentOperacion(int i, TableItem tbi) {
		if (i == 0) {
			if (datosGrales.sentOp.getText().equals("I") && tbi.getText(1).trim().substring(0, 2).equals("CL")) {
				return "En el Itinerario, la locaci\u00f3n del primer registro no debe ser Chilena para una CPF de Ingreso";
			}
			if (datosGrales.sentOp.getText().equals("S") && !tbi.getText(1).trim().substring(0, 2).equals("CL")) {
				return "En el Itinerario, la locaci\u00f3n del primer registro debe ser Chilena para una CPF de Salida";
			}
		} else if (i == (grilla.getItemCount() - 1)) {
			if (datosGrales.sentOp.getText().equals("I") && !tbi.getText(1).trim().substring(0, 2).equals("CL")) {
				return "En el Itinerario, la locaci\u00f3n del \u00faltimo registro debe ser Chilena para una CPF de Ingreso";
			}
			if (datosGrales.sentOp.getText().equals("S") && tbi.getText(1).trim().substring(0, 2).equals("CL")) {
				return "En el Itinerario, la locaci\u00f3n del \u00faltimo registro no debe ser Chilena para una CPF de Salida";
			}
		}
		return "";
	}
}
