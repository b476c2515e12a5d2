/*
 * Builds an SWT group holding a checkable two-column table of freight rows (sector and amount),
 * with links to modify, delete and add rows, and moves those rows between a ContainerItem, the
 * table and a CPF document object. The constructor runs init, which creates the table and the
 * amount column, so every other method relies on it having run first. Adding and modifying open a
 * modal shell from getForm whose two input fields are shared instance fields, read later by that
 * shell's button listeners. The duplicate check existeFlete compares candidate values against the
 * rows currently in the table, and load, agregar and modificar all go through it.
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

public class Fletes 
{
    /**
     * Owner of the group and of the message boxes shown from the main window; modal forms are
     * created on its display.
     */
    private Composite parent;
    private Group composite;
    
    private Color guiColor;
    private Image winLogo;
    private Font fuente;
    
    private Table grilla;
    private TableColumn tc_monto;

    /**
     * Widths for the amount column: it is narrowed to tc_min once the table holds more than three
     * rows and set back to tc_max otherwise, a difference of 17 pixels.
     */
    private int tc_min = 171;
    private int tc_max = 188;
    
    private Campo sector;
    private Campo monto;

    public Fletes(Composite parent, Color guiColor, Font fuente, Image winLogo)
    {
        this.parent    = parent;
        this.guiColor  = guiColor;
        this.fuente    = fuente;
        this.winLogo   = winLogo;
        init();
    }


    /**
     * Positions the group inside parent; x and y are relative to parent, l is the width and a the
     * height.
     */
    public void setPropiedades(int x, int y, int l, int a)
    {
        composite.setBounds(new Rectangle(x, y, l, a));
    }

    public void init()
    {
        composite = new Group(parent, SWT.NONE);
        composite.setBackground(guiColor);
        composite.setFont(fuente);
        composite.setText("Fletes");

        Link link = new Link (composite, SWT.NONE);
        link.setBounds(10, 20, 45, 15);
        link.setBackground(guiColor);
        link.setText ("<a>Modificar</a>");
        link.addListener(SWT.Selection, new Listener(){
            public void handleEvent (Event event){
                // First pass counts checked rows; only when exactly one is checked does the second
                // pass hand that row to modificar, so a stale or multiple check never opens the
                // edit form.
                int cont = 0;
                for(int i = 0; i < grilla.getItemCount(); i++)
                {
                    TableItem tbi = grilla.getItem(i);
						if(tbi.getChecked())
						{
                            cont++;
                        }
                }
                if(cont == 1)
                {
                    for(int i = 0; i < grilla.getItemCount(); i++)
                    {
                        TableItem tbi = grilla.getItem(i);
						if(tbi.getChecked())
						{
							modificar(tbi);
                            break;
                            }
                    }
                }
                else
                {
                    // Reached with zero or with two or more checked rows, and the message text
                    // distinguishes the two cases.
                    MessageBox msnBox = new MessageBox(parent.getShell(),SWT.ICON_WARNING | SWT.YES);
                    msnBox.setText("Fletes"); 
                    if(cont == 0)
                        msnBox.setMessage("Debe seleccionar un Flete");
                    else
                        msnBox.setMessage("Debe seleccionar sólo un Flete");
                    msnBox.open();
                }
            }
			});
        link = new Link (composite, SWT.NONE);
        link.setBounds(61, 20, 38, 15);
        link.setBackground(guiColor);
        link.setText("<a>Eliminar</a>");
        link.addListener(SWT.Selection, new Listener()
		{
            public void handleEvent(Event event)
            {
                eliminar();
            }
        });

        link = new Link(composite, SWT.NONE);
        link.setBounds(105, 22, 41, 15);
        link.setBackground(guiColor);
        link.setFont(fuente);
        link.setText ("<a>Agregar</a>");
        link.addListener(SWT.Selection, new Listener()
	     {
            public void handleEvent (Event event)
            {
                agregar();
            }
        });

		// SWT.CHECK gives every row a check box, which is the selection mark that modify, delete
		// and the MOD duplicate check all read.
		grilla = new Table(composite, SWT.FULL_SELECTION | SWT.BORDER | SWT.CHECK);
        // 380 pixels wide, room for the two 188-pixel columns at their tc_max width.
        grilla.setBounds(10, 40, 380, 69);
        grilla.setHeaderVisible(true);
        grilla.setLinesVisible (true);
	    grilla.addSelectionListener(new SelectionListener()
		 {
            // Kept by the listener instance but reassigned on every selection, so it holds only
            // the last clicked row.
            TableItem selected = null;
            public void widgetDefaultSelected(SelectionEvent e)
            {
            }
            public void widgetSelected(SelectionEvent e)
            {
                // Any click on a row or its check box clears every check and then checks the
                // clicked row, so mouse interaction leaves exactly one row checked. Checks set in
                // code, or rows loaded unchecked, are not touched here.
                selected = (TableItem) e.item;
				for(int i = 0; i < grilla.getItemCount(); i++)
				{
					grilla.getItem(i).setChecked(false);
                }
                selected.setChecked(true);
			}
        });
        
        TableColumn tc;
    
		tc = new TableColumn(grilla, SWT.LEFT);
        tc.setText("Sector");
        tc.setWidth(tc_max);

        tc_monto = new TableColumn(grilla,SWT.LEFT);
        tc_monto.setText("Monto");
        tc_monto.setWidth(tc_max);
        
    }
    
    /**
     * Reads each child item of the Fletes container and appends a row from its sector and monto
     * attributes; nothing happens if that container is absent, and any exception is only printed.
     */
    public void load(ContainerItem contenedor)
    {
        try
        {
            if(contenedor.existContainer("Fletes"))
            {
				AttrContainer atc = contenedor.getContainer("Fletes");
				Enumeration enm   = atc.getItems();
				while(enm.hasMoreElements())
				{
					ContainerItem ci = (ContainerItem)enm.nextElement();
                    Properties prop  = ci.getAttributes();
                    // Each entry is compared with rows already in the grid, including ones added
                    // earlier in this same loop. A missing attribute compares as the blank cell it
                    // leaves.
                    if(existeFlete("LOAD", prop.getProperty("sector", ""), prop.getProperty("monto", "")))
                    {
                      	MessageBox msnBox = new MessageBox(parent.getShell(), SWT.ICON_ERROR | SWT.YES);
			          	msnBox.setText("Fletes"); 
                      	msnBox.setMessage("Flete duplicado. No se cargarán los datos contenidos en <Fletes>");
                        msnBox.open();
                        // The whole table is handed to Util.cleanGrilla and the loop stops, so a
                        // single duplicate rejects the rest of the section rather than skipping
                        // one entry.
                        Util.cleanGrilla(grilla);
                        break; 
                    }
                    else
                    {
                        TableItem item = new TableItem(grilla,SWT.NONE);
                        // A missing or empty attribute leaves its cell blank instead of writing an
                        // empty string.
                        if(prop.get("sector") != null && !prop.get("sector").equals("")) item.setText(0, (String)prop.get("sector"));
                        if(prop.get("monto") != null && !prop.get("monto").equals(""))   item.setText(1, (String)prop.get("monto"));

                        // Width is recalculated after each added row, so by the end of the loop it
                        // matches the final row count, for example 171 with four rows.
                        if(grilla.getItemCount() > 3)
                        {
                            tc_monto.setWidth(tc_min);
                        }
                        else
                        {
                          	tc_monto.setWidth(tc_max);
                        }
                    }
                }
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * Copies every table row into a new FletesType and attaches it to cpf, returning true only
     * when that attachment happens. An empty table, a row with a blank sector or amount, or an
     * exception all leave cpf untouched and return false after a message.
     */
    public boolean create(DocumentoType.CpfsType.CpfType cpf) 
    {
		ObjectFactory           objFactory                  = new ObjectFactory();
		boolean                 valid                       = false;
		DocumentoType.CpfsType.CpfType.FletesType fletes    = null;

        // loop becomes 1 at the end of the first pass, so the do-while body runs at most once;
        // quiebre marks that a row failed validation and leads out before setFletes.
        int loop = 0;
        int set  = 0;
        int quiebre = 0;
        
        try
        {
			if(grilla.getItemCount() > 0)
			{
				do
				{
					fletes                   = objFactory.createDocumentoTypeCpfsTypeCpfTypeFletesType();
					MessageBox msnBox        = new MessageBox(parent.getShell(), SWT.ICON_ERROR | SWT.YES);
					msnBox.setText("Fletes"); 

					for(int i = 0; i < grilla.getItemCount(); i++)
					{
						TableItem               tbi         = grilla.getItem(i);
						
						// A fresh FleteType per row; it is added to the list only after both cells
						// pass the blank checks.
						DocumentoType.CpfsType.CpfType.FletesType.FleteType flete = objFactory.createDocumentoTypeCpfsTypeCpfTypeFletesTypeFleteType();
											
						// Sector
						if(tbi.getText(0).trim().equals(""))
						{  
							msnBox.setMessage("Debe ingresar Sector para flete " + tbi.getText(0));
							msnBox.open();
							// For example, with three rows where the second has an empty amount,
							// the first row is added, the second triggers this path, and cpf never
							// receives the partly built list.
							quiebre = 1;
							break;
						}
						else
						{
							flete.setSector(tbi.getText(0).trim());
							set = 1;
						}

						// Monto
						if(tbi.getText(1).trim().equals(""))
						{
							msnBox.setMessage("Debe ingresar Monto para flete " + tbi.getText(0));
							msnBox.open();
							quiebre = 1;
							break;
						}
						else
						{
							flete.setMonto(tbi.getText(1).trim());
							set = 1;
						}
							
                        // set is already 1 whenever control reaches here, because both failure
                        // branches leave the loop with break.
                        if(set != 0)
							fletes.getFlete().add(flete);
					}
					
					if(quiebre != 0)
						break;
					
					cpf.setFletes(fletes);
					valid 		= true;
					loop      	= 1;
				}
				while(loop < 1);
			}
			else
			{
				MessageBox msnBox = new MessageBox(parent.getShell(), SWT.ICON_ERROR | SWT.YES);
	            msnBox.setText("Fletes");
	            msnBox.setMessage("Debe ingresar Fletes");
	            msnBox.open();
			}
        }
        catch(Exception e)
        {
			e.printStackTrace();
            MessageBox msnBox = new MessageBox(parent.getShell(), SWT.ICON_ERROR | SWT.YES);
            msnBox.setText(VersionAction.getNmSistema() +" (Fletes)");
            msnBox.setMessage("Error en el ingreso de datos");
            msnBox.open();
        }
        
        return valid;    
    }
    
    /**
     * Each call builds a new modal Shell and replaces the sector and monto fields. The open form's
     * button listeners read those fields when clicked.
     */
    private Composite getForm()
    {
        Shell form = new Shell(parent.getDisplay(),SWT.CLOSE | SWT.APPLICATION_MODAL);
        form.setSize(300, 165);
        Util.centraVentana(form);
        form.setImage(winLogo);
        form.setBackground(guiColor);

        sector = new Campo(form);
        sector.setPropiedades(10, 20,  75, 195);
        sector.setEtiqueta("Sector");
        
        monto = new Campo(form);
        monto.setPropiedades(10, 45,  75, 195);
        monto.setEtiqueta("Monto");
        return form;
    }

    /**
     * Copies the row's two cells into the form fields, so it must run after getForm has created
     * them.
     */
    private void setForm(TableItem tbi)
    {    
        sector.setText(tbi.getText(0));
        monto.setText(tbi.getText(1));
    }
    
    /**
     * Opens the add form; on confirmation it checks for blanks and duplicates before appending a
     * row, and stays open after a rejected attempt so the user can correct the values.
     */
    private void agregar()
    {
        final Shell form = (Shell)getForm();
        form.setText("Agregar Flete");
    
        Button action = new Button(form, SWT.NONE);
        // Buttons sit 65 pixels above the bottom of the 165-pixel shell, at y 100.
        action.setBounds(67,form.getBounds().height-65, 80, 25);
        action.setText("Agregar");
        action.addListener(SWT.Selection, new Listener()
				{
					public void handleEvent (Event event)
					{
						if(sector.getText().trim().equals("") || monto.getText().trim().equals(""))
						{
                            MessageBox msnBox = new MessageBox(form,SWT.ICON_WARNING | SWT.YES);
                            msnBox.setText("Fletes"); 
                            msnBox.setMessage("Debe ingresar todos los datos del Flete");
                            msnBox.open();
                        }
						else
						{
                            // AGR compares against every row, including checked ones.
                            if(!existeFlete("AGR", sector.getText(), monto.getText()))
                            {
                              	TableItem tbi = new TableItem(grilla,SWT.NONE);
                                tbi.setText(0,sector.getText());
                                tbi.setText(1,monto.getText());
                              	// The form closes before the width update, which only depends on
                              	// the new row count.
                              	form.close();

                               	if(grilla.getItemCount() > 3)
                               	{
                                    tc_monto.setWidth(tc_min);
                                }
                               	else
								{
                                    tc_monto.setWidth(tc_max); 
                                }
							}
                           	else
                            {
                                MessageBox msnBox = new MessageBox(form,SWT.ICON_WARNING | SWT.YES);
                                msnBox.setText("Fletes"); 
                                msnBox.setMessage("El Flete ya existe");
                                msnBox.open();
                            }
                        }
                    }
                });
        
        action = new Button(form, SWT.NONE);
        action.setBounds(153,form.getBounds().height-65, 80, 25);
        action.setText("Cancelar");
        action.addListener(SWT.Selection, new Listener(){
            public void handleEvent (Event event){
			  	   form.close();
			  }
        });
        form.open();
    }

    /**
     * The edit form starts with the checked row's values. existeFlete runs in MOD mode, so the
     * checked row itself, the one being edited, is excluded and keeping its own sector or amount
     * is not a conflict.
     */
    private void modificar(final TableItem tbi)
    {
        final Shell form = (Shell)getForm();
        form.setText("Modificar Flete");
        setForm(tbi);
        Button action = new Button(form, SWT.NONE);
        action.setSize(80, 25);
        action.setLocation(67,form.getBounds().height-65);
        action.setText("Modificar");
        action.addListener(SWT.Selection, new Listener(){
            public void handleEvent (Event event){
                if(sector.getText().trim().equals("") || monto.getText().trim().equals(""))
                {
                    MessageBox msnBox = new MessageBox(form,SWT.ICON_WARNING | SWT.YES);
                    msnBox.setText("Fletes"); 
                    msnBox.setMessage("Debe ingresar todos los datos del Flete");
                    msnBox.open();
                }
                else
                {
                    if(!existeFlete("MOD", sector.getText(), monto.getText()))
                    {
                        MessageBox msnBox = new MessageBox(form,SWT.ICON_QUESTION | SWT.YES | SWT.NO);
                        msnBox.setText("Modificar");
                        msnBox.setMessage("¿Está seguro de Modificar el Flete?");
						// Only a YES answer writes the new values; the form closes either way, so
						// answering NO discards the edit.
						if(msnBox.open() == SWT.YES)
						{
                          	tbi.setText(0,sector.getText());
                            tbi.setText(1,monto.getText());
                        }
                      	form.close();
                    }
                    else
                    {
                        MessageBox msnBox = new MessageBox(form,SWT.ICON_WARNING | SWT.YES);
                        msnBox.setText("Fletes"); 
                        msnBox.setMessage("El Flete Modificado ya existe");
                        msnBox.open();
                    }
                }
            }
        });
        action = new Button(form, SWT.NONE);
        action.setSize(80, 25);
        action.setLocation(153,form.getBounds().height-65);
        action.setText("Cancelar");
        action.addListener (SWT.Selection, new Listener(){
            public void handleEvent (Event event){
                form.close();
            }
        });
        form.open();
    }

    /**
     * Asks separately about each checked row and disposes only those confirmed. cont counts
     * checked rows whatever the answer, so the warning appears only when no row was checked.
     */
    private void eliminar()
    {
        int cont = 0;
        if(grilla.getItemCount() > 0)
        {
            // Walking from the last index down means disposing a row never shifts the indices
            // still to be visited.
            for(int i = grilla.getItemCount()-1; i >= 0 ; i--)
            {
                TableItem tbi = grilla.getItem(i);
                if(tbi.getChecked())
                {
					cont++;
					MessageBox msnBox = new MessageBox(parent.getShell(), SWT.ICON_QUESTION | SWT.YES | SWT.NO);
	                msnBox.setText("Eliminar Flete"); 
	                msnBox.setMessage("¿Está seguro de Eliminar el Flete [ " + tbi.getText(0) + " ]?");
	                int j = msnBox.open();
	                if(j == SWT.YES)
	                {
                        tbi.dispose();
                        // Recomputed after each removal; going from four rows to three widens the
                        // amount column back to 188.
                        if(grilla.getItemCount() > 3)
                        {
                            tc_monto.setWidth(tc_min);
                        }
                        else
                        {
                            tc_monto.setWidth(tc_max); 
                        }
                    }
                }
            }
        }
		if(cont == 0)
        {
            MessageBox msnBox = new MessageBox(parent.getShell(),SWT.ICON_WARNING | SWT.YES);
            msnBox.setText("Fletes"); 
            msnBox.setMessage("Debe seleccionar un Flete");
            msnBox.open();
        }
    }
    
    /**
     * Returns true as soon as any compared row has the same sector or the same amount, so a match
     * on one column alone already counts as a duplicate. The candidate values are trimmed but the
     * cell texts are compared as stored. Any tpAction other than MOD compares every row.
     */
    private boolean existeFlete(String tpAction, String sector, String monto)
    {
		for(int i = 0; i < grilla.getItemCount(); i++)
		{
			TableItem tmp = grilla.getItem(i);
			// In MOD mode checked rows are skipped; modificar relies on this to exclude the row
			// under edit, which the Modificar link guarantees is the only checked one.
			if(tpAction.equals("MOD"))
			{
                if(!tmp.getChecked())
				{  	
                    if(sector.trim().equals(tmp.getText(0)) || monto.trim().equals(tmp.getText(1)))
                    {
                        return true;
                    }
                }
            }
            else
            {
				if(sector.trim().equals(tmp.getText(0)) || monto.trim().equals(tmp.getText(1)))
				{
                    return true;
                }
            }
        }
        // An empty table always yields false.
        return false;
    }
}
