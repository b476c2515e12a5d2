/*
 * Keeps a list of attached documents (type, number, date, description) in a checkable SWT table
 * inside a titled group. init builds the group, its three action links and the table. load fills
 * rows from an XML container, and create checks the rows and writes them into a CPF schema object.
 * Adding and modifying go through a modal form built by getForm; its input widgets are stored in
 * instance fields that the form's button handlers read. Each row's check mark is the selection:
 * the selection listener keeps one row checked, Modificar needs exactly one, and duplicate checks
 * in "MOD" mode skip the checked row.
 */
package cpf.gui.componentes;

import ProcesadorDocumentos.XMLHelpers.AttrContainer;
import ProcesadorDocumentos.XMLHelpers.ContainerItem;

import ferroviario.gui.form.actions.VersionAction;

import gui.componentes.AreaText;
import gui.componentes.Campo;
import gui.componentes.CampoButton;
import gui.componentes.SWTCalendarDialog;
import gui.util.Util;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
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
import org.eclipse.swt.widgets.Label;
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

public class DocumentosAnexos {
	private Composite parent;
	private Group composite;
	private Color guiColor;
	private Image winLogo;
	private Font fuente;
	private Table grilla;
	private TableColumn tc_desc;
	/**
	 * Description column widths: the narrower 393 is used when the table holds more than three
	 * rows, 410 otherwise; every method that adds or removes rows reapplies this rule.
	 */
	private int tc_min=393, tc_max=410;
	/**
	 * Input widgets of the most recently built modal form; getForm replaces them on every call, so
	 * they are only meaningful while that form is open.
	 */
	private Campo tipo,numero;
	private CampoButton fecha;
	private AreaText descripcion;
	/**
	 * Source of the sentOp text that create reads to decide whether a DUS row is mandatory.
	 */
	private DatosGenerales datosGrales;
	
	public DocumentosAnexos( Composite parent, Color guiColor, Font fuente, Image winLogo, DatosGenerales datosGrales) {
		this.parent = parent;
		this.guiColor = guiColor;
		this.fuente = fuente;
		this.winLogo = winLogo;
		this.datosGrales = datosGrales;
		// init runs here, so the group exists before setPropiedades can position it.
		init();
	}
	
	public void setPropiedades( int x, int y, int l, int a) {
		composite.setBounds( new Rectangle( x, y, l, a));
	}
	
	public void init() {
		composite = new Group( parent, SWT.NONE );
		composite.setBackground(guiColor);
        composite.setFont(this.fuente);
        composite.setText("Documentos Anexos");

        Link link = new Link( composite, SWT.NONE );
        link.setBounds( 10, 20, 45, 15 );
        link.setBackground(guiColor);
        link.setText("<a>Modificar</a>");
        link.addListener( SWT.Selection, new Listener() {
        	public void handleEvent( Event event ) {
				// Counts checked rows first, so editing is offered only when exactly one row is
				// marked; zero and several give different warnings.
				int cont=0;
				for (int i=0; i<grilla.getItemCount(); i++) {
	                TableItem tbi = grilla.getItem(i);
	                if (tbi.getChecked()) {
	                    cont++;
	                }
	            }
				if ( cont == 1 ) {
					for (int i=0; i<grilla.getItemCount(); i++) {
		                TableItem tbi = grilla.getItem(i);
		                if (tbi.getChecked()) {
		                    modificar( tbi );
		                    break;
		                }
		            }
				}
				else {
					MessageBox msnBox = new MessageBox( parent.getShell(), SWT.YES|SWT.ICON_WARNING );
					msnBox.setText( "Documentos Anexos" );
					if ( cont == 0 ) 
						msnBox.setMessage("Debe seleccionar un Documento");
					else 
						msnBox.setMessage("Debe seleccionar sólo un Documento");
					msnBox.open();
				}
        	}
		});
        
        link = new Link( composite, SWT.NONE );
        link.setBounds( 61, 20, 38, 15 );
        link.setBackground(guiColor);
        link.setText("<a>Eliminar</a>");
        link.addListener( SWT.Selection, new Listener() {
			public void handleEvent( Event event ) {
				eliminar();
			}
		});
        
        link = new Link( composite, SWT.NONE );
        link.setBounds( 105, 22, 41, 15 );
        link.setBackground(guiColor);
        link.setFont(this.fuente);
        link.setText("<a>Agregar</a>");
        link.addListener( SWT.Selection, new Listener() {
        	public void handleEvent( Event event ) {
				agregar();
        	}
		});
        
        // SWT.CHECK puts a checkbox in every row; these check marks, not the table selection, are
        // what the links and duplicate checks act on.
        grilla = new Table( composite, SWT.FULL_SELECTION | SWT.BORDER | SWT.CHECK | SWT.SINGLE );
        grilla.setBounds( 10, 40, 790, 69 );
        grilla.setHeaderVisible(true);
        grilla.setLinesVisible(true);
        grilla.addSelectionListener( new SelectionListener() {
			TableItem selected = null;
			public void widgetDefaultSelected( SelectionEvent e ) {}
			// Any selection event, including one raised by clicking a checkbox, unchecks every row
			// and then checks the event's row. The result is exactly one checked row, so clicking
			// an already checked box leaves it checked.
			public void widgetSelected( SelectionEvent e ) {
				selected = (TableItem)e.item;
				for (int i=0; i<grilla.getItemCount(); i++)
					grilla.getItem(i).setChecked(false);
				selected.setChecked(true);
			}
        });
        
        TableColumn tc = new TableColumn( grilla, SWT.LEFT );
        tc.setText("Tipo");
        tc.setWidth( 125 );
        tc = new TableColumn( grilla, SWT.LEFT );
        tc.setText("Número");
        tc.setWidth( 125 );
        tc = new TableColumn( grilla, SWT.LEFT );
        tc.setText("Fecha");
        tc.setWidth( 126 );
        tc_desc = new TableColumn( grilla, SWT.LEFT );
        tc_desc.setText("Descripción");
        tc_desc.setWidth( tc_max );
	}
	
	public void load( ContainerItem cpf ) {
		try {
			// Reads each child of the "DocumentosAnexos" container as one row. Any exception is
			// only printed, so rows added before the failure stay in the table.
			if ( cpf.existContainer("DocumentosAnexos") ) {
				AttrContainer atc = cpf.getContainer("DocumentosAnexos");
				Enumeration enm = atc.getItems();
				ContainerItem ci; Properties prop;
				while (enm.hasMoreElements()) {
					ci = (ContainerItem)enm.nextElement();
					prop = ci.getAttributes();
					// Rows already in the table, including ones present before this call, count as
					// duplicates. On the first match the table is handed to Util.cleanGrilla and
					// reading stops, so no later child is loaded.
					if ( existeDocumento( "LOAD", (String)prop.get("tipo"), (String)prop.get("numero") ) ) {
						MessageBox msnBox = new MessageBox( parent.getShell(), SWT.YES|SWT.ICON_ERROR );
						msnBox.setText("Documentos Anexos");
				        msnBox.setMessage("Documento duplicado. No se cargarán los datos contenidos en <DocumentosAnexos>");
				        msnBox.open();
				        Util.cleanGrilla( grilla );
				        break;
					}
					else {
						TableItem item = new TableItem( grilla, SWT.NULL );
						// Null or empty attributes leave their cell at its default text; a row is
						// still created even if every attribute is missing.
						if ( prop.get("tipo") != null )
							if ( !prop.get("tipo").equals("") )
								item.setText( 0, (String)prop.get("tipo") );
						if ( prop.get("numero") != null )
							if ( !prop.get("numero").equals("") )
								item.setText( 1, (String)prop.get("numero") );
						if ( prop.get("fecha") != null )
							if ( !prop.get("fecha").equals("") )
								item.setText( 2, (String)prop.get("fecha") );
						if ( prop.get("descripcion") != null )
							if ( !prop.get("descripcion").equals("") )
								item.setText( 3, (String)prop.get("descripcion") );
						// Example: loading a fourth row makes the count 4, so the description
						// column narrows to 393.
						if ( grilla.getItemCount()>3 ) 
							tc_desc.setWidth( tc_min );
						else 
							tc_desc.setWidth( tc_max );
					}
				}
			}
		}
		catch( Exception e ) {e.printStackTrace();}
	}
	
	/**
	 * Returns true only when every row passed validation and the collected list was set on cpf.
	 * Every failure path shows a message box and returns false.
	 */
	public boolean create( DocumentoType.CpfsType.CpfType cpf ) {
		ObjectFactory objFactory = new ObjectFactory();
		boolean valid = false;
		int loop=0, set=0, quiebre=0;
		DocumentoType.CpfsType.CpfType.DocumentosAnexosType docsAnexos;
		try {
			if( grilla.getItemCount()>0 ) {
				// First rejects the table if any row whose trimmed type is "DUS" in any case lacks
				// a number, date or description.
				if ( validaDUS() ) {
					// Runs at most once: the final break always leaves the loop, and the inner
					// break leaves it early on the DUS failure.
					while( loop<1 ) {
						docsAnexos = objFactory.createDocumentoTypeCpfsTypeCpfTypeDocumentosAnexosType();
						MessageBox msnBox = new MessageBox( this.parent.getShell(), SWT.YES|SWT.ICON_ERROR );
						msnBox.setText("Documentos Anexos");
						
						// Maps each non-empty type, keyed as typed and untrimmed, to its row
						// index; only the keys are used later, to look for a DUS row.
						Hashtable<String, String> tpDoc = new Hashtable<String, String>();
						for (int i=0; i<grilla.getItemCount(); i++) {
							TableItem tbi = grilla.getItem(i);
							DocumentoType.CpfsType.CpfType.DocumentosAnexosType.DocumentoanexoType docAnexo = objFactory.createDocumentoTypeCpfsTypeCpfTypeDocumentosAnexosTypeDocumentoanexoType();
							if( !tbi.getText(0).trim().equals("") ) {
								docAnexo.setTipo( tbi.getText(0).trim() );
								// set is never reset between rows, so once any row sets a field it
								// stays 1.
								set = 1;
								tpDoc.put( tbi.getText(0), String.valueOf(i) );
							}
							if( !tbi.getText(1).trim().equals("") ) {
								docAnexo.setNumero( tbi.getText(1).trim() );
								set = 1;
							}
							if( !tbi.getText(2).trim().equals("") ) {
								// Dates must match dd-MM-yyyy. The first bad date stops the row
								// loop and sets quiebre, so later rows are not examined.
								if (Util.isFechaValida(tbi.getText(2).trim(), "dd-MM-yyyy"))
									docAnexo.setFecha( tbi.getText(2).trim() );
								else {
									msnBox.setMessage("El formato de Fecha es inválido para el Documento Anexo "+(i+1));
									msnBox.open();
									quiebre = 1;
									break;
								}
								set = 1;
							}
							// A row is added to the list only when its description is non-empty.
							// An empty description stops the loop with a message naming the
							// 1-based row number.
							if( !tbi.getText(3).trim().equals("") ) {
								docAnexo.setDescripcion( tbi.getText(3).trim() );
								set = 1;
							
								if( set!=0 )
									docsAnexos.getDocumentoanexo().add(docAnexo);
							} 
							else {
								msnBox.setMessage("Debe ingresar Descripción para el Documento Anexo "+(i+1));
								msnBox.open();
								quiebre = 1;
								break;
							}
						}
						
						// When the trimmed sentOp text is "S", a row typed exactly "DUS" or
						// exactly "dus" must exist. Example: a row typed "Dus" satisfies validaDUS
						// but not this check, so the message is shown.
						if ( datosGrales.sentOp.getText().trim().equals("S") ) {
							if ( (tpDoc.isEmpty()) || (!tpDoc.containsKey("DUS")) ) {
								if ( datosGrales.sentOp.getText().trim().equals("S") ) {
									if ( (tpDoc.isEmpty()) || (!tpDoc.containsKey("dus")) ) {
										msnBox.setMessage("Si el TIF es de Salida, debe ingresar su DUS como Documento Anexo (Tipo DUS)");
										msnBox.open();
										quiebre = 1;
										break;
									}
								}
							}
						}
						
						// cpf is modified only when no earlier step set quiebre. Otherwise the
						// object is left untouched and valid stays false.
						if (quiebre==0) {
							cpf.setDocumentosAnexos( docsAnexos );
							valid = true;
							loop++;
						}
						break;
					}
				}
				else {
					MessageBox msnBox = new MessageBox( this.parent.getShell(), SWT.YES|SWT.ICON_ERROR );
					msnBox.setText("Documentos Anexos");
					msnBox.setMessage("Debe ingresar todos los datos de un DUS");
					msnBox.open();
				}
			}
			else {
				MessageBox msnBox = new MessageBox( this.parent.getShell(), SWT.YES|SWT.ICON_ERROR );
				msnBox.setText("Documentos Anexos");
				msnBox.setMessage("Debe ingresar Documentos Anexos");
				msnBox.open();
			} 
		}
		catch (Exception e) {
			e.printStackTrace();
			MessageBox msnBox = new MessageBox( parent.getShell(), SWT.YES|SWT.ICON_ERROR );
			msnBox.setText( VersionAction.getNmSistema()+" (Documentos Anexos)");
			msnBox.setMessage( "Error en el ingreso de datos" );
			msnBox.open();
		}
		return valid;
	}
	
	/**
	 * Builds a 300x265 application-modal window. It assigns new widgets to tipo, numero, fecha and
	 * descripcion, which setForm and the callers' button handlers then use, so it must run before
	 * either. The caller adds buttons, sets the title and opens it.
	 */
	private Composite getForm() {
		Shell form = new Shell( parent.getDisplay(), SWT.CLOSE | SWT.APPLICATION_MODAL );
		form.setSize( 300, 265 );
		Util.centraVentana(form);
		form.setImage( winLogo );
		form.setBackground( guiColor );
		
		tipo = new Campo( form );
		tipo.setPropiedades( 10, 20, 65, 157 );
		tipo.setEtiqueta( "Tipo" );
		Label label = new Label( form, SWT.NONE );
		label.setBounds( 235, 20, 50, 15 );
		label.setText( "(Ej: DUS)" );
		label.setBackground( parent.getDisplay().getSystemColor(SWT.COLOR_WHITE) );
		
		numero = new Campo( form );
		numero.setPropiedades( 10, 45, 65, 210 );
		numero.setEtiqueta( "Número" );
		
		// The image is read from a path relative to the working directory, and freed with the form.
		final Image calendario = new Image( parent.getDisplay(), "src/img/calendar3.jpg" );
		fecha = new CampoButton( form, calendario );
		form.addListener( SWT.Dispose, new Listener() {
			public void handleEvent( Event event ) {
				calendario.dispose();
			}
		});
		fecha.setPropiedades( 10, 70, 65, 187, 20 );
		fecha.setEtiqueta( "Fecha" );
		// A limit of 10 characters is the length of a dd-MM-yyyy date.
		fecha.setTextLimit( 10 );
		fecha.getCaja().addMouseListener( new MouseAdapter() {
			public void mouseDown( MouseEvent evt ) {
				// Clicking into an empty date box opens the calendar; once it holds text, only the
				// button opens it, so typed dates can still be edited by hand.
				if ( fecha.getText().equals("") )
					getCalendario( fecha );
			}
		});
		fecha.getBoton().addListener( SWT.Selection, new Listener() {
			public void handleEvent( Event event ) {
				getCalendario( fecha );
			}
		});
		
		descripcion = new AreaText( form );
		descripcion.setPropiedades( 10, 95, 65, 210, 70 );
		descripcion.setEtiqueta( "Descripción" );
		descripcion.getCaja().setTextLimit( 1024 );
		
		return form;
	}
	
	/**
	 * Copies the four cells of a row into the form fields; getForm must have run first, or the
	 * fields are null or belong to an older window.
	 */
	private void setForm( TableItem tbi ) {
		tipo.setText( tbi.getText(0) );
		numero.setText( tbi.getText(1) );
		fecha.setText( tbi.getText(2) );
		descripcion.setText( tbi.getText(3) );
	}
	
	/**
	 * Opens the form empty. Its Agregar button adds a row only after four checks in order:
	 * non-empty description, complete DUS data, no duplicate type and number, and a valid or empty
	 * date. The form stays open after any failed check so the user can correct it.
	 */
	private void agregar(){
		final Shell form = (Shell)getForm();
		form.setText( "Agregar Documento Anexo" );
		
		Button action = new Button( form, SWT.NONE );
        // Buttons sit 65 pixels above the window's bottom edge, side by side at x 67 and 153.
        action.setBounds( 67, form.getBounds().height-65, 80, 25 );
        action.setText("Agregar");
        action.addListener( SWT.Selection, new Listener() {
			public void handleEvent( Event event ) {
				if ( !descripcion.getText().trim().equals("") ) {
					if ( validaDUS( tipo.getText().trim(), numero.getText().trim(), fecha.getText().trim(), descripcion.getText().trim() ) ) {
						if ( !existeDoc( "AGR", tipo.getText(), numero.getText() ) ) {
							if ( Util.isFechaValida( fecha.getText(), "dd-MM-yyyy" ) || fecha.getText().trim().equals("") ) {
								// The row stores the untrimmed texts as typed, while the checks
								// above use trimmed values for the DUS test and for the duplicate
								// comparison.
								TableItem tbi = new TableItem( grilla, SWT.NULL );
								tbi.setText( 0, tipo.getText() );
								tbi.setText( 1, numero.getText() );
								tbi.setText( 2, fecha.getText() );
								tbi.setText( 3, descripcion.getText() );
								form.close();
								if ( grilla.getItemCount()>3 ) 
									tc_desc.setWidth( tc_min );
								else 
									tc_desc.setWidth( tc_max );
							}
							else {
								MessageBox msnBox = new MessageBox( form, SWT.YES|SWT.ICON_WARNING );
								msnBox.setText("Documentos Anexos");
						        msnBox.setMessage("El formato de Fecha es inválido");
						        msnBox.open();
							}
						}
						else {
							MessageBox msnBox = new MessageBox( form, SWT.YES|SWT.ICON_WARNING );
							msnBox.setText("Documentos Anexos");
					        msnBox.setMessage("El Documento ya existe");
					        msnBox.open();
						}
					}
					else {
						MessageBox msnBox = new MessageBox( form, SWT.YES|SWT.ICON_WARNING );
						msnBox.setText("Documentos Anexos");
				        msnBox.setMessage("Debe ingresar todos los datos de un DUS");
				        msnBox.open();
					}
				}
				else {
					MessageBox msnBox = new MessageBox( form, SWT.YES|SWT.ICON_WARNING );
					msnBox.setText("Documentos Anexos");
			        msnBox.setMessage("Debe ingresar, al menos, Descripción del Documento");
			        msnBox.open();
				}
			}
		});
        action = new Button( form, SWT.NONE );
        action.setBounds( 153, form.getBounds().height-65, 80, 25 );
        action.setText("Cancelar");
        action.addListener( SWT.Selection, new Listener() {
			public void handleEvent( Event event ) {
				form.close();
			}
		});
		form.open();
	}
	
	/**
	 * Only reached from the Modificar link with exactly one checked row, which is tbi. That is why
	 * the duplicate check in "MOD" mode can skip checked rows without tbi matching itself.
	 */
	private void modificar( final TableItem tbi ){
		final Shell form = (Shell)getForm();
		form.setText( "Modificar Documento Anexo" );
		setForm( tbi );
		
		Button action = new Button( form, SWT.NONE );
        action.setSize( 80, 25 );
        action.setLocation( 67, form.getBounds().height-65 );
        action.setText("Modificar");
        action.addListener( SWT.Selection, new Listener() {
			public void handleEvent( Event event ) {
				if ( !descripcion.getText().trim().equals("") ) {
					if ( validaDUS( tipo.getText().trim(), numero.getText().trim(), fecha.getText().trim(), descripcion.getText().trim() ) ) {
						if ( !existeDoc( "MOD", tipo.getText(), numero.getText() ) ) {
							if ( Util.isFechaValida( fecha.getText(), "dd-MM-yyyy" ) || fecha.getText().trim().equals("") ) {
								MessageBox msnBox = new MessageBox( form, SWT.YES|SWT.NO|SWT.ICON_QUESTION );
								msnBox.setText("Modificar");
						        msnBox.setMessage("¿Está seguro de Modificar el Documento?");
						        int resp = msnBox.open();
								// The row is overwritten only on a Yes answer, but the form closes
								// on either answer.
								if( resp==SWT.YES ) {
									tbi.setText( 0, tipo.getText() );
									tbi.setText( 1, numero.getText() );
									tbi.setText( 2, fecha.getText() );
									tbi.setText( 3, descripcion.getText() );
								}
								form.close();
							}
							else {
								MessageBox msnBox = new MessageBox( form, SWT.YES|SWT.ICON_WARNING );
								msnBox.setText("Documentos Anexos");
						        msnBox.setMessage("El formato de Fecha es inválido");
						        msnBox.open();
							}
						}
						else {
							MessageBox msnBox = new MessageBox( form, SWT.YES|SWT.ICON_WARNING );
							msnBox.setText("Documentos Anexos");
					        msnBox.setMessage("El Documento Modificado ya existe");
					        msnBox.open();
						}
					}
					else {
						MessageBox msnBox = new MessageBox( form, SWT.YES|SWT.ICON_WARNING );
						msnBox.setText("Documentos Anexos");
				        msnBox.setMessage("Debe ingresar todos los datos de un DUS");
				        msnBox.open();
					}
				}
				else {
					MessageBox msnBox = new MessageBox( form, SWT.YES|SWT.ICON_WARNING );
					msnBox.setText("Documentos Anexos");
			        msnBox.setMessage("Debe ingresar, el menos, Descripción del Documento");
			        msnBox.open();
				}
			}
		});
        
        action = new Button( form, SWT.NONE );
        action.setSize( 80, 25 );
        action.setLocation( 153, form.getBounds().height-65 );
        action.setText("Cancelar");
        action.addListener( SWT.Selection, new Listener() {
			public void handleEvent( Event event ) {
				form.close();
			}
		});
		form.open();
	}
	
	/**
	 * Walks from the last row to the first, so disposing a row does not shift the indices of rows
	 * not yet visited. Each checked row asks for confirmation separately, and the message shows
	 * its 1-based position.
	 */
	private void eliminar() {
		int cont=0;
		if ( grilla.getItemCount()>0 ) {
			for (int i=grilla.getItemCount()-1; i>=0; i--) { // Para eliminar en orden descendente
				TableItem tbi = grilla.getItem(i);
	            if (tbi.getChecked()) {
	                cont++;
	                MessageBox msnBox = new MessageBox( parent.getShell(), SWT.YES|SWT.NO|SWT.ICON_QUESTION );
					msnBox.setText("Eliminar Documento Anexo");
					msnBox.setMessage("¿Está seguro de Eliminar el Documento Anexo "+(i+1)+" ?");
					int j = msnBox.open();
					if( j==SWT.YES ) {
						tbi.dispose();
						if ( grilla.getItemCount()>3 ) 
							tc_desc.setWidth( tc_min );
						else 
							tc_desc.setWidth( tc_max );
					}
	            }
			}
		}
		// The warning appears only when no row was checked; declining every confirmation still
		// counts as a selection.
		if ( cont==0 ) {
			MessageBox msnBox = new MessageBox( parent.getShell(), SWT.YES|SWT.ICON_WARNING );
			msnBox.setText("Documentos Anexos");
			msnBox.setMessage("Debe seleccionar un Documento");
			msnBox.open();
		}
	}
	
	/**
	 * Used by load to detect duplicates. A null type or number never matches. The trimmed
	 * arguments are compared with untrimmed cell text, and in "MOD" mode checked rows are skipped.
	 */
	private boolean existeDocumento( String tpAction, String tipo, String numero ) {
		boolean existe=false;
		if ( tipo!=null && numero!=null ) {
			for (int i=0; i<grilla.getItemCount(); i++) {
				TableItem tmp = grilla.getItem(i);
				if ( tpAction.equals("MOD") ) { // Modificar
					if ( !tmp.getChecked() ) {
						if (tipo.trim().equals(tmp.getText(0)) && numero.trim().equals(tmp.getText(1))) {
							existe=true;
							break;
						}
					}
				}
				else { // Cargar
					if (tipo.trim().equals(tmp.getText(0)) && numero.trim().equals(tmp.getText(1))) {
						existe=true;
						break;
					}
				}
			}
		}
		return existe;
	}
	
	/**
	 * Prefills the dialog with the current date text, and after it closes copies back only the
	 * first 10 characters of a non-null result.
	 */
	private void getCalendario( CampoButton fecha ){
		SWTCalendarDialog cal = new SWTCalendarDialog( composite );
		if( !fecha.getText().equals("") )
			cal.setFecha( fecha.getText() );
		cal.open();
		if( cal.getCalendar()!=null ) 
			fecha.setText( cal.getCalendar().substring(0,10) );
	}
	
	/**
	 * Duplicate test for the form. Rows whose type or number cell is empty never match, so
	 * documents without both values can repeat. Example: adding type "DUS", number "123" matches
	 * an existing row "DUS"/"123", but not one with an empty number.
	 */
	private boolean existeDoc( String tpAction, String tipoDoc, String numeroDoc ) {
		for (int i=0; i<grilla.getItemCount(); i++) {
			TableItem tmp = grilla.getItem(i);
			if ( tpAction.equals("MOD") ) { // Modificar
				if (!tmp.getChecked() && (!tmp.getText(0).equals("")) && (!tmp.getText(1).equals("")) && tipoDoc.trim().equals(tmp.getText(0)) && 
					numeroDoc.trim().equals(tmp.getText(1))) 
					return true;
			}
			else { // Agregar
				if ((!tmp.getText(0).equals("")) && (!tmp.getText(1).equals("")) && tipoDoc.trim().equals(tmp.getText(0)) && numeroDoc.trim().equals(tmp.getText(1))) 
					return true;
			}
		}
        return false;
	}
	
	/**
	 * Checks the whole table. It fails on the first row whose trimmed type is "DUS", in any case,
	 * and that lacks a number, date or description; a table without such rows passes.
	 */
	private boolean validaDUS() {
		for (int i=0; i<grilla.getItemCount(); i++) {
			TableItem tmp = grilla.getItem(i);
			if ( tmp.getText(0).trim().toUpperCase().equals("DUS") ) {
				if ( tmp.getText(1).trim().equals("") || tmp.getText(2).trim().equals("") || tmp.getText(3).trim().equals("") ) 
					return false;
			}
		}
		return true;
	}
	
	/**
	 * Form-level counterpart: the type is compared case-insensitively but not trimmed, so callers
	 * pass trimmed values. Any other type always passes.
	 */
	private boolean validaDUS( String tpDoc, String numero, String fecha, String descripcion  ) { // Valida al agregar o modificar
		if ( tpDoc.toUpperCase().equals("DUS") ) {
			if ( numero.equals("") || fecha.equals("") || descripcion.equals("") ) 
				return false;
		}
		return true;
	}
}
