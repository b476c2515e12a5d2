/*
 * Keeps a list of seals in a checkable two-column table (Número, Tipo) inside an SWT group, fills
 * it from a container item and writes it back into a CPF object. init builds the group, three
 * action links and the table. The links lead to modificar, eliminar and agregar, which open a
 * modal form from getForm and read the numero and tipo fields that getForm assigns. existePrecinto
 * rejects a Número already in the table, comparing trimmed text. The Tipo column width is reset to
 * tc_min or tc_max after every row change.
 */
package cpf.gui.componentes;

import ProcesadorDocumentos.XMLHelpers.AttrContainer;
import ProcesadorDocumentos.XMLHelpers.ContainerItem;

import ferroviario.gui.form.actions.VersionAction;

import gui.componentes.Campo;
import gui.util.Util;

import java.util.Enumeration;
import java.util.Properties;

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

import tif.schema.DocumentoType;
import tif.schema.ObjectFactory;

public class Precintos {

    /**
     * Hosts the group, and its shell owns the warning and confirmation boxes; its display hosts
     * the edit forms.
     */
    private Composite  parent;		
    private Group      composite;
    private Color      guiColor;  
    private Image      winLogo;
    private Font       fuente;
	
	/**
	 * Column 0 holds the number and column 1 the type. The checked state of rows decides which
	 * rows the Modificar and Eliminar links and the MOD duplicate check work on.
	 */
	private Table grilla;
	/**
	 * Only this column is resized when the row count crosses three; the Número column keeps
	 * tc_max.
	 */
	private TableColumn tc_tipo;
	
	// column width with and without room for the vertical scrollbar
	private int tc_min = 171;
	private int tc_max = 188;
	
	/**
	 * getForm reassigns both fields each time it builds a form, and the button listeners read them
	 * through the fields, so they refer to the most recently opened form.
	 */
	private Campo 	   tipo;
	private Campo 	   numero;
		
	/**
	 * Builds the widgets at once through init; the group has no bounds until setPropiedades is
	 * called.
	 */
	public Precintos(Composite parent, Color guiColor, Font fuente, Image winLogo) {
		this.parent    = parent;
		this.guiColor  = guiColor;		  
		this.fuente    = fuente; 
		this.winLogo   = winLogo;
		init(); 
	}
	
	public void setPropiedades(int x, int y, int largo, int alto) {
		composite.setBounds(new Rectangle(x,y,largo,alto));		
	}
	 
	/**
	 * Calling this again would create a second group and replace the grilla and tc_tipo references
	 * with the new table and column.
	 */
	public void init() {
		composite = new Group(parent, SWT.NONE);
		composite.setBackground(guiColor);				      
		composite.setFont(fuente);
		composite.setText("Precintos");
				
		Link link = new Link(composite,SWT.NONE);
		link.setBounds(10,20,45,15);
		link.setBackground(guiColor);
		link.setText("<a>Modificar</a>");
		
		// A first pass counts the checked rows and a second pass edits the single checked one.
		// Zero checked rows gives "Debe seleccionar un Precinto"; two or more, for example, gives
		// the "sólo un" message instead.
		link.addListener (SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				int cont = 0;
				for (int i=0; i<grilla.getItemCount(); i++) {
				    TableItem tbi = grilla.getItem(i);
		      		if (tbi.getChecked()) cont++;						
			    }			    
			    if (cont==1) {
			    	for (int i=0; i<grilla.getItemCount(); i++) {
					    TableItem tbi = grilla.getItem(i);
			      		if (tbi.getChecked()) {
			      			modificar(tbi);
			      			return;
			      		}						
				    }			    
			    } else {
				   	MessageBox msnBox = new MessageBox(parent.getShell(),SWT.ICON_WARNING|SWT.YES);		
					msnBox.setText("Precintos");
					if (cont==0) msnBox.setMessage("Debe seleccionar un Precinto");
					else   	     msnBox.setMessage("Debe seleccionar s\u00f3lo un Precinto");				
					msnBox.open();					   	
			    }					
			}		
		});	
		
		link = new Link(composite,SWT.NONE);
		link.setBounds(61,20,38,15);
		link.setBackground(guiColor);
		link.setText("<a>Eliminar</a>");
		
		link.addListener (SWT.Selection, new Listener() {
			public void handleEvent(Event event) {				
				eliminar();
			}		
		});
		
		link = new Link(composite,SWT.NONE);
		link.setBounds(105,22,41,15);
		link.setBackground(guiColor);
		link.setFont(fuente);
		link.setText("<a>Agregar</a>");
		
		link.addListener (SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				agregar();				
			}		
		});
		
		
		// SWT.CHECK gives each row a checkbox, and those checks, not the highlight, are what the
		// links act on.
		grilla = new Table(composite,SWT.CHECK|SWT.FULL_SELECTION|SWT.BORDER);
		grilla.setBounds(10,40,380,69);
		grilla.setHeaderVisible(true);
		grilla.setLinesVisible(true);
			
		// selecting a row leaves only that row checked
		grilla.addSelectionListener(new SelectionListener() {
			TableItem selected = null;

			public void widgetDefaultSelected(SelectionEvent e) {				
			}

            public void widgetSelected(SelectionEvent e) {
					selected = (TableItem)e.item;
					// Every row is unchecked before the row from the event is checked, so a row
					// selection ends with that row as the only checked one.
					for (int i=0; i<grilla.getItemCount(); i++) {
						grilla.getItem(i).setChecked(false);
            		}
					selected.setChecked(true);			
			}			
		});
		
		TableColumn tc = new TableColumn(grilla, SWT.LEFT);
	  	tc.setText("N\u00famero");
      	tc.setWidth(tc_max);
		
	  	tc_tipo = new TableColumn(grilla, SWT.LEFT);
      	tc_tipo.setText("Tipo");
      	tc_tipo.setWidth(tc_max);
	}
	
	/**
	 * Reads the "Precintos" container only if it exists. Each child item's "numero" and "tipo"
	 * attributes become one row, appended after any rows already present. Any exception is printed
	 * and swallowed, and rows added before it stay in the grid.
	 */
	public void load(ContainerItem contenedor) {
		try {
			if (contenedor.existContainer("Precintos")) {	 
				AttrContainer atc = contenedor.getContainer("Precintos");			
				for (Enumeration enm = atc.getItems(); enm.hasMoreElements();) {
					ContainerItem ci = (ContainerItem) enm.nextElement();		
					Properties prop = ci.getAttributes();						
						                                           	                        	
					// A row is checked against everything already in the grid, including rows from
					// an earlier load. A missing "numero" compares as the blank cell it leaves.
					if (existePrecinto("LOAD", (String)prop.get("tipo"), prop.getProperty("numero", ""))) {          
                      // On a duplicate, the error box is shown, Util.cleanGrilla is called on the
                      // grid and the loop stops, so no later items are read.
                      MessageBox msnBox = new MessageBox(parent.getShell(), SWT.ICON_ERROR|SWT.YES);		          
			          msnBox.setText("Precintos");
			          msnBox.setMessage("Precinto duplicado. No se cargar\u00e1n los datos contenidos en <Precintos>");
			          msnBox.open();
			          Util.cleanGrilla(grilla);
			          break;
			        }														                       								
						
					TableItem item = new TableItem(grilla,SWT.NONE);
					// A missing or empty attribute leaves that cell unset, so it reads back as
					// blank.
					if (prop.get("numero")!=null && !prop.get("numero").equals("")) {
						item.setText(0,(String)prop.get("numero"));
					}					
					if (prop.get("tipo")!=null && !prop.get("tipo").equals("")) {
						item.setText(1,(String)prop.get("tipo"));
					}
								
					// With four or more rows the column narrows to 171 to leave room for the
					// scrollbar; with three or fewer it stays at 188.
					if (grilla.getItemCount()>3) tc_tipo.setWidth(tc_min);
					else						 tc_tipo.setWidth(tc_max);												
				}				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}		
	
	/**
	 * Returns true with cpf untouched when the grid is empty. Otherwise every row must have a
	 * non-blank number. Each row becomes a PrecintoType with its trimmed number, plus its trimmed
	 * type when that is not blank, and the list is set on cpf. The do-while body runs once because
	 * loop becomes 1.
	 */
	public boolean create(DocumentoType.CpfsType.CpfType cpf) {
		ObjectFactory objFactory = new ObjectFactory();
		boolean valid = false;
		int loop = 0, set = 0, quiebre = 0;
	
		try {			
			if (grilla.getItemCount()>0) {			
				do {
					
					DocumentoType.CpfsType.CpfType.PrecintosType precintos = objFactory.createDocumentoTypeCpfsTypeCpfTypePrecintosType();
					MessageBox msnBox = new MessageBox(parent.getShell(),SWT.ICON_ERROR|SWT.YES);		
					msnBox.setText("Precintos");
					
					for(int i=0; i<grilla.getItemCount(); i++) {
				    	TableItem tbi = grilla.getItem(i);
				    	DocumentoType.CpfsType.CpfType.PrecintosType.PrecintoType precinto = objFactory.createDocumentoTypeCpfsTypeCpfTypePrecintosTypePrecintoType();
				    	
						if (tbi.getText(0).trim().equals("")) {
							msnBox.setMessage("Debe ingresar N\u00famero para precinto "+ tbi.getText(0));
		     				msnBox.open();
		     				quiebre = 1;
		     				break;
						} else {
							precinto.setNumero(tbi.getText(0).trim());
							set = 1;							
						}
				    	
				    	if (!tbi.getText(1).trim().equals("")) {
				    		precinto.setTipo(tbi.getText(1).trim());
				    		set = 1;
						}
					
						// A blank number breaks out earlier, so every row that gets here has set
						// equal to 1 and is added.
						if (set!=0) precintos.getPrecinto().add(precinto);
					}
					// Returns false without calling setPrecintos, so the rows already built for
					// this call are dropped.
					if (quiebre!=0) return valid;
					cpf.setPrecintos(precintos);
					valid = true;			
					loop = 1;
				} while(loop<1);
			} else valid = true;
		} catch (Exception e) {
			e.printStackTrace();
			MessageBox msnBox = new MessageBox(parent.getShell(), SWT.ICON_ERROR|SWT.YES);		
		    msnBox.setText(VersionAction.getNmSistema()+" (Precintos)");
		    msnBox.setMessage("Error en el ingreso de datos");
		    msnBox.open();
		}	
				
		return valid;
	}
		
	/**
	 * Builds a 300x165 application-modal shell passed to Util.centraVentana, with a Número and a
	 * Tipo field. The return type is Composite, so callers cast it back to Shell.
	 */
	private Composite getForm() {
		Shell form = new Shell(parent.getDisplay(),SWT.CLOSE|SWT.APPLICATION_MODAL);		
    	form.setSize(300, 165);    	
    	Util.centraVentana(form);
		form.setImage(winLogo); 
		form.setBackground(guiColor);
				
		numero = new Campo(form);    	
     	numero.setPropiedades(10,20,75,195);
     	numero.setEtiqueta("N\u00famero");
    	    	
    	tipo = new Campo(form);    	
     	tipo.setPropiedades(10,45,75,195);
     	tipo.setEtiqueta("Tipo");     	  
    			    
		return form;
	}
	
	/**
	 * Copies both cells of the row into the form fields, so getForm must have run first.
	 */
	private void setForm(TableItem tbi) {
		numero.setText(tbi.getText(0));
		tipo.setText(tbi.getText(1));
	}
				
	/**
	 * The Agregar button needs a non-blank number that no existing row has. It then appends the
	 * row and closes the form; on a failed check the form stays open behind a warning.
	 */
	private void agregar() {
		final Shell form = (Shell) getForm();
		form.setText("Agregar Precinto");
					
		Button action = new Button(form,SWT.NONE);    	
		// The button sits 65 pixels above the shell's bottom edge: with height 165 its top is at
		// 100.
		action.setBounds(67,form.getBounds().height-65,80,25);
		action.setText("Agregar");
		
		action.addListener (SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				if (!numero.getText().trim().equals("")) {
					// The row stores the text as typed; the check trims both numbers.
					if (!existePrecinto("AGR",tipo.getText(),numero.getText())) {
						TableItem tbi = new TableItem(grilla,SWT.NONE);
					    tbi.setText(0, numero.getText());
					    tbi.setText(1, tipo.getText());
					    form.close();
					    
					    // Re-evaluated here because the new row may be the fourth.
					    if (grilla.getItemCount()>3) tc_tipo.setWidth(tc_min);
					    else 						 tc_tipo.setWidth(tc_max);
					} else {
				   		MessageBox msnBox = new MessageBox(form, SWT.ICON_WARNING|SWT.YES);		
			        	msnBox.setText("Precintos");
			        	msnBox.setMessage("El Precinto ya existe");				
			        	msnBox.open();
					}	
				} else {
				   	MessageBox msnBox = new MessageBox(form, SWT.ICON_WARNING|SWT.YES);		
		        	msnBox.setText("Precintos");
		        	msnBox.setMessage("Debe ingresar N\u00famero para el Precinto");				
		        	msnBox.open();
				}		    
			}		
		});
		  
		action = new Button(form,SWT.NONE);    	
		action.setBounds(153,form.getBounds().height-65,80,25);
		action.setText("Cancelar");    	      
    	
    	action.addListener (SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				form.close();		   		
			}		
		});  
    	
    	form.open();		
	}
	
	/**
	 * Opens the same form prefilled from the row. The MOD check skips checked rows, so the row
	 * being edited, the only checked row when reached from the link, does not clash with its own
	 * number. The form closes whether the confirmation is answered YES or NO; only YES writes the
	 * cells.
	 */
	private void modificar(final TableItem tbi) {					
		final Shell form = (Shell) getForm();
		form.setText("Modificar Precinto");
					
		setForm(tbi);
		
		Button action = new Button(form,SWT.NONE);
		action.setSize(80,25);	
		action.setLocation(67,form.getBounds().height-65);		
		action.setText("Modificar");
		
		action.addListener (SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				if (!numero.getText().trim().equals("")) {
					if (!existePrecinto("MOD",tipo.getText(),numero.getText())) {
						MessageBox msnBox = new MessageBox(form, SWT.ICON_QUESTION|SWT.YES|SWT.NO);		
			        	msnBox.setText("Modificar");
			        	msnBox.setMessage("\u00bfEst\u00e1 seguro de Modificar el Precinto?");
			
	                    int j = msnBox.open();
	                    if (j==SWT.YES) {	        			
							tbi.setText(0, numero.getText());
						    tbi.setText(1, tipo.getText());						    
						}
						form.close();		    		 					
					} else {
				   		MessageBox msnBox = new MessageBox(form, SWT.ICON_WARNING|SWT.YES);		
			        	msnBox.setText("Precintos");
			        	msnBox.setMessage("El Precinto Modificado ya existe");				
			        	msnBox.open();
					}	
				} else {
				   	MessageBox msnBox = new MessageBox(form, SWT.ICON_WARNING|SWT.YES);		
		        	msnBox.setText("Precintos");
		        	msnBox.setMessage("Debe ingresar N\u00famero para el Precinto");				
		        	msnBox.open();
				}				
			}					
		});
		
		action = new Button(form,SWT.NONE);
		action.setSize(80,25);	
		action.setLocation(153,form.getBounds().height-65);    	
		action.setText("Cancelar");
		
		action.addListener (SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				form.close();		   		
			}		
		});
		
    	form.open();		    
	}
	
	/**
	 * Walks from the last row to the first so that disposing a row does not shift the indexes
	 * still to be visited. Each checked row gets its own confirmation.
	 */
	private void eliminar() {
		int cont = 0;
		if (grilla.getItemCount()>0) {
			for (int i=grilla.getItemCount()-1; i>=0; i--) {
			    TableItem tbi = grilla.getItem(i);
			    
	      		if (tbi.getChecked()) {
	      			// Counted even when the answer is NO, so the "must select" warning appears
	      			// only when no row was checked at all.
	      			cont++;
	      						      			
		      		MessageBox msnBox = new MessageBox(parent.getShell(), SWT.ICON_QUESTION|SWT.YES|SWT.NO);		
					msnBox.setText("Eliminar Precinto");
					msnBox.setMessage("\u00bfEst\u00e1 seguro de Eliminar el Precinto [ "+ tbi.getText(0)+" ]?");
					
					int j = msnBox.open();
	                if (j==SWT.YES) {	        			
						tbi.dispose();
						if (grilla.getItemCount()>3) tc_tipo.setWidth(tc_min);
						else  					     tc_tipo.setWidth(tc_max);
					}
	      		}
		   	}	      			
		}
		if (cont==0) {
		   	MessageBox msnBox = new MessageBox(parent.getShell(),SWT.ICON_WARNING|SWT.YES);		
			msnBox.setText("Precintos");
			msnBox.setMessage("Debe seleccionar un Precinto");				
			msnBox.open();
		} 
	}
	
	// when modifying, the checked row (the one being edited) is not compared
	private boolean existePrecinto(String tpAction, String tipo, String numero) {		          
		for (int i=0; i<grilla.getItemCount(); i++) {
		    TableItem tmp = grilla.getItem(i);
		    if (tpAction.equals("MOD")) {
		      	if (!tmp.getChecked()) {
		      		if (numero.trim().equals(tmp.getText(0).trim())) return true;		      	
		      	}
		    } else if (numero.trim().equals(tmp.getText(0).trim())) return true;		      			   	
		}		      
		return false;
	}	
}
