/*
 * Builds an SWT group where the user keeps a table of locations, one row per type with an ONU code
 * and a description, and turns those rows into the JAXB locations element of a CPF. load fills the
 * table from the "Locaciones" container of a parsed document. The Agregar, Modificar and Eliminar
 * links edit rows through modal dialogs built by getForm. create checks the rows against the
 * sentOp and transito fields of the general data and then attaches them. The three Hashtable
 * fields are rebuilt at the start of each create pass and read by validaOrigenDestino and
 * getLocFaltante, so those two helpers only make sense during create.
 */
package cpf.gui.componentes;

import ProcesadorDocumentos.XMLHelpers.AttrContainer;
import ProcesadorDocumentos.XMLHelpers.ContainerItem;

import ferroviario.gui.form.actions.VersionAction;

import gui.componentes.Campo;
import gui.componentes.Lista;
import gui.util.Util;

import java.util.Enumeration;
import java.util.Hashtable;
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

import properties.util.PropertiesUtil;

import tif.gui.componentes.DatosGenerales;
import tif.schema.DocumentoType;
import tif.schema.ObjectFactory;

/**
 * Wraps a Group created on the parent passed in, and callers place it with setPropiedades after
 * construction.
 */
public class Locaciones
{
  private Composite parent;
  private Group     composite;
  private Color     guiColor;
  private Image     winLogo;
  private Font      fuente;
  private Table     grilla;
  private TableColumn tc_desc;
  private Lista     tpLocacion;
  private Campo     codLocacion;
  private Campo     descripcion;
  /**
   * Width of the description column: tc_min when the table holds more than three rows, tc_max
   * otherwise; every place that adds or removes rows reapplies this rule.
   */
  private int       tc_min = 209, tc_max = 226;
	/**
	 * Used only as sets, since every value stored is an empty string: locaciones holds the row
	 * types seen in create, and locOrigen and locDestino hold the codes of origin-side and
	 * destination-side rows.
	 */
	private Hashtable<String, String> locaciones, locOrigen, locDestino;
	private DatosGenerales datosGrales;

	/**
	 * Calls init, so the group, links and table exist as soon as the object is built; datosGrales
	 * is read later for its sentOp and transito fields.
	 */
	public Locaciones(Composite parent, Color guiColor, Font fuente, Image winLogo, DatosGenerales datosGrales)
  {
    this.parent  = parent;
    this.guiColor= guiColor;	
    this.fuente  = fuente;
    this.winLogo = winLogo;
    this.datosGrales = datosGrales;
    init();
  }

  /**
   * Arguments are x, y, width and height of the group within the parent.
   */
  public void setPropiedades(int x, int y, int l, int a)
  {
    this.composite.setBounds(new Rectangle(x, y, l, a));
  }

  public void init()
  {
    composite = new Group(parent, SWT.NONE);

    composite.setBackground(guiColor);
    composite.setFont(fuente);
    composite.setText("Locaciones");
    Link   link = new Link(composite, SWT.NONE);

    link.setBounds(10, 20, 45, 15);
    link.setBackground(guiColor);
    link.setText("<a>Modificar</a>");
    // Counts checked rows first so that exactly one checked row opens the edit dialog for it; zero
    // or several show a warning instead.
    link.addListener(SWT.Selection, new Listener() {
      public void handleEvent(Event event) {
        int cont = 0;
        TableItem tbi;
        for(int i = 0; i < grilla.getItemCount(); i++)
        {
          tbi = grilla.getItem(i);
          if ( tbi.getChecked() ) cont++;
        }
        if ( cont == 1 )
        {
          for(int i = 0; i < grilla.getItemCount(); i++)
          {
            tbi = grilla.getItem(i);
            if ( tbi.getChecked() )
            {
              modificar(tbi);
              return;          
            }
          }
        }
        else
        {
          MessageBox msnBox = new MessageBox(parent.getShell(), SWT.ICON_WARNING|SWT.YES);
          msnBox.setText("Locaciones");
          if ( cont == 0 )
            msnBox.setMessage("Debe seleccionar una Locación");
          else
            msnBox.setMessage("Debe seleccionar sólo una Locación");
          msnBox.open();          
        }
      }
    });
    link = new Link(composite, SWT.NONE);
    link.setBounds(61, 20, 38, 15);
    link.setBackground(guiColor);
    link.setText("<a>Eliminar</a>");
    link.addListener(SWT.Selection, new Listener() {
      public void handleEvent(Event event) {
        eliminar();
      }
    });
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
    // The check boxes are what the Modificar and Eliminar links read to know which rows to act on.
    grilla = new Table(composite, SWT.CHECK|SWT.BORDER|SWT.FULL_SELECTION);
    grilla.setBounds(10, 40, 380, 69);
    grilla.setHeaderVisible(true);
    grilla.setLinesVisible(true);
		// Makes the clicked row the only checked one, whether the click lands on the check box or
		// on the row text, so the links normally see at most one checked row.
		grilla.addSelectionListener(new SelectionListener()
		{ TableItem selected = null;
		    public void widgetDefaultSelected(SelectionEvent e){}
		    public void widgetSelected(SelectionEvent e)
		    {
          selected = (TableItem)e.item;
          for(int i = 0; i < grilla.getItemCount(); i++)
          {
            grilla.getItem(i).setChecked(false);
          }
          selected.setChecked(true);
    }
  });
    TableColumn tc = new TableColumn(grilla, SWT.LEFT);
    tc.setText("Tipo");
    tc.setWidth(65);
    tc = new TableColumn(grilla, SWT.LEFT);
    tc.setText("Código (ONU)");
    tc.setWidth(85);
    // Kept in a field because its width changes with the row count; the other two columns keep
    // fixed widths.
    tc_desc  = new TableColumn(grilla, SWT.LEFT);
    tc_desc.setText("Descripción");
    tc_desc.setWidth(tc_max);
  }

  public void load(ContainerItem cpf)
  {
    try
    {
      // Nothing happens when the container is absent, so rows already in the grid are left
      // untouched.
      if ( cpf.existContainer("Locaciones") )
      {
        AttrContainer atc = cpf.getContainer("Locaciones");
        Enumeration enm = atc.getItems();			
        TableItem tbi;
        ContainerItem ci;
        Properties prop;
        boolean err = false;
	
        // Loading stops at the first duplicate type and the grid is emptied, so a duplicate leaves
        // no rows from <Locaciones>. A missing nombre compares as the blank cell it leaves. An
        // exception is only printed and leaves the rows added so far.
        while (enm.hasMoreElements() && !err)
        {
          ci = (ContainerItem)enm.nextElement();
          prop = ci.getAttributes();
          // The duplicate check runs against rows already in the grid, including any that were
          // there before this call.
          if ( existeLocacion("LOAD", prop.getProperty("nombre", ""), (String)prop.get("codigo")) )
          { err = true;
          	MessageBox msnBox = new MessageBox(parent.getShell(), SWT.ICON_ERROR|SWT.YES);
          	msnBox.setText(VersionAction.getNmSistema());
  	        msnBox.setMessage("Locación duplicada. No se cargarán los datos contenidos en <Locaciones>");
            msnBox.open();
            Util.cleanGrilla(grilla);
    	    }
          else
          { tbi = new TableItem(grilla, SWT.NONE);
            // Absent or empty attributes just leave the new row's cell at its empty default, which
            // create later rejects.
            if ( (prop.get("nombre") != null) && (!prop.get("nombre").equals("")) )
	          tbi.setText(0, (String)prop.get("nombre"));
            if ( (prop.get("codigo") != null) && (!prop.get("codigo").equals("")) )
	          tbi.setText(1, (String)prop.get("codigo"));
            if ( (prop.get("descripcion") != null) && (!prop.get("descripcion").equals("")) )
	          tbi.setText(2, (String)prop.get("descripcion"));
          }
        }
        // Same column-width rule as in agregar and eliminar: with four or more rows the
        // description column shrinks to tc_min.
        if ( grilla.getItemCount() > 3 )
    	  tc_desc.setWidth(tc_min);
        else
          tc_desc.setWidth(tc_max);
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  /**
   * Returns true only when exactly six rows pass every check and the element has been set on cpf;
   * each failure shows a message box and returns false without setting anything on cpf.
   */
  public boolean create(DocumentoType.CpfsType.CpfType cpf)
  {
    ObjectFactory objFactory = new ObjectFactory();
    boolean valid = false;
    int loop = 0, quiebre = 0;
    try
    {
      // Six is also the number of required types in getLocFaltante, so with six rows a repeated
      // type always leaves one required type missing.
      if ( grilla.getItemCount() == 6 )
      {
	    	// The do-while runs once, because loop reaches 1 after a full pass, and lets break
	    	// leave the checks from any point. quiebre records the reason: 1 for an empty field, 2
	    	// for a rule whose message was already shown.
	    	do {
          DocumentoType.CpfsType.CpfType.LocacionesType locaciones = objFactory.createDocumentoTypeCpfsTypeCpfTypeLocacionesType();
          MessageBox msnBox = new MessageBox(parent.getShell(), SWT.ICON_ERROR|SWT.YES);
          msnBox.setText("Locaciones");
	    		
          // The this prefix matters, because inside the loop the local JAXB locaciones hides the
          // Hashtable field of the same name. All three sets start empty on each pass, so earlier
          // calls leave nothing behind.
          this.locaciones = new Hashtable<String, String>();
          this.locOrigen =  new Hashtable<String, String>();
          this.locDestino = new Hashtable<String, String>();

          for (int i = 0; i < grilla.getItemCount(); i++)
          {
            TableItem tbi = grilla.getItem(i);
            DocumentoType.CpfsType.CpfType.LocacionesType.LocacionType locacion = objFactory.createDocumentoTypeCpfsTypeCpfTypeLocacionesTypeLocacionType();
		    
            // The rule check is run a second time to get the message text; it only reads the row
            // and datosGrales, so both calls return the same string.
            if ( !validaSentOperacion(tbi).equals("") )
          	{
              msnBox.setMessage(validaSentOperacion(tbi));
	       	      msnBox.open();
	       	      quiebre = 2;
          		break;
          	}
            // Runs for every row before the empty-field checks, comparing this row's code with the
            // codes of earlier rows on the opposite side.
            if ( !validaOrigenDestino(tbi) )
          	{
              msnBox.setMessage("Las Locaciones de Origen y Destino deben ser diferentes");
	       	      msnBox.open();
	       	      quiebre = 2;
          		break;
          	}
            if ( tbi.getText(0).trim().equals("") )
            {
         	      msnBox.setMessage("Debe ingresar Tipo de locación "+tbi.getText(0));
	       	      msnBox.open();
	       	      quiebre = 1;
	       	      break;
	       	    }
            locacion.setNombre(tbi.getText(0));
            // The type is recorded before the code and description checks, so a row that later
            // fails still counts toward getLocFaltante.
            this.locaciones.put(tbi.getText(0), "");
            if ( tbi.getText(1).trim().equals("") )
            {
         	    msnBox.setMessage("Debe ingresar Código de la locación "+tbi.getText(0));
	       	    msnBox.open();
	       	    quiebre = 1;
	       	    break;
	       	  }
            // When transito is "S", no code may start with "CL", whatever the type. This runs
            // after the empty-code check.
            if ( (datosGrales.transito.getText().equals("S")) && (tbi.getText(1).startsWith("CL")) )
   			    {
                msnBox.setMessage("Si la CPF es de Tránsito, no debe ingresar Locaciones Chilenas");
   	       	    msnBox.open();
   	       	    quiebre = 2;
              break;
   	       }
            locacion.setCodigo(tbi.getText(1));
            if ( tbi.getText(2).trim().equals("") )
            {
        	  msnBox.setMessage("Debe ingresar Descripción de la locación "+tbi.getText(0));
	       	  msnBox.open();
	       	  quiebre = 1;
	       	  break;
	       	}
            locacion.setDescripcion(tbi.getText(2));
            locaciones.getLocacion().add(locacion);
          }

          // After a quiebre 1 break this message can still appear as a second box; it is held back
          // only for quiebre 2. Example: filled rows EO, EO, ED, ADD, ADO, LRM leave LEM
          // unrecorded, so the user is asked for [LEM].
          if ( ! getLocFaltante().equals("") && quiebre != 2)
          {
      	    msnBox.setMessage("Locación duplicada o inválida. Debe ingresar la Locación ["+getLocFaltante()+"]");
   		    msnBox.open();
   		    break;
   	  	  }
          if ( quiebre != 0 ) break;
	      // Reached only with quiebre 0 and all six required types recorded.
	      cpf.setLocaciones(locaciones);
          valid = true;
	      loop++;
	    } while ( loop < 1 );
	  }
      else
      {
        MessageBox msnBox = new MessageBox(parent.getShell(), SWT.ICON_ERROR|SWT.YES);
        msnBox.setText("Locaciones");
        msnBox.setMessage("Debe ingresar todas las Locaciones");
        msnBox.open();
	  }
	} 
    catch (Exception e)
	{
      // Any exception while building is printed and reported with a generic message, and valid
      // stays false.
      e.printStackTrace();
      MessageBox msnBox = new MessageBox(parent.getShell(), SWT.ICON_ERROR|SWT.YES);
      msnBox.setText(VersionAction.getNmSistema()+" (Locaciones)");
	  msnBox.setMessage("Error en el ingreso de datos");
      msnBox.open();
	}
    return valid;
  }
  /**
   * Builds, but does not open, the shared dialog body: a type list loaded from tipo-locacion.xml,
   * a code field limited to five characters with a Buscar button, and a description field. agregar
   * and modificar add their own buttons and open it, casting the returned Shell back.
   */
  private Composite getForm()
  { Shell form = new Shell(parent.getDisplay(), SWT.CLOSE|SWT.APPLICATION_MODAL);

    form.setSize(300, 190);
    Util.centraVentana(form);
    form.setImage(this.winLogo);
    form.setBackground(guiColor);
    tpLocacion = new Lista(form, PropertiesUtil.getListaCodigo(PropertiesUtil.getJAXBObj(Util.getPATH()+"/src/ferroviario/gui/properties/tipo-locacion.xml")));
    tpLocacion.setPropiedades(10, 20, 70, 200);
    tpLocacion.setEtiqueta("Tipo");
    codLocacion = new Campo(form);
    codLocacion.setPropiedades(10, 45, 70, 157);
    codLocacion.setEtiqueta("Código (ONU)");
    codLocacion.setTextLimit(5);
    Button buscar = new Button(form, SWT.NONE);
    buscar.setBounds(240, 42, 40, 20);
    buscar.setText("Buscar");
    // descripcion is assigned a few lines below; the listener reads the field only when the button
    // is pressed, so it gets the current dialog's field.
    buscar.addListener(SWT.Selection, new Listener() {
      public void handleEvent(Event event) {
        getPaises(codLocacion, descripcion);
      }
    });
    descripcion = new Campo(form);
    descripcion.setPropiedades(10, 70, 70, 200);
    descripcion.setEtiqueta("Descripción");
    return form;
  }
  /**
   * Converts the row's type text to the list's id through the same XML file, so the type list
   * shows the row's current value.
   */
  private void setForm(TableItem tbi)
  {
    this.tpLocacion.setSeleccion(PropertiesUtil.getIdCodigo(PropertiesUtil.getJAXBObj(Util.getPATH()+"/src/ferroviario/gui/properties/tipo-locacion.xml"), tbi.getText(0)));
    this.codLocacion.setText(tbi.getText(1));
    this.descripcion.setText(tbi.getText(2));
  }

  /**
   * Opens a modal dialog; the new row is added only when all three fields are non-blank and no row
   * already has the same type.
   */
  private void agregar()
  { Shell form = (Shell)getForm();

    form.setText("Agregar Locación");
    Button action = new Button(form, SWT.NONE);
    // Buttons sit 65 pixels above the bottom of the 190-pixel-high shell, that is at y = 125.
    action.setBounds(67, form.getBounds().height-65, 80, 25);
    action.setText("Agregar");
    action.addListener(SWT.Selection, new Listener() {
      public void handleEvent(Event event) {
        if ( !tpLocacion.getText().trim().equals("") && !codLocacion.getText().trim().equals("") 
              && !descripcion.getText().trim().equals("") )
        {
          // Only the type decides a duplicate, so the same code under another type is accepted.
          if ( !existeLocacion("AGR", tpLocacion.getText(), codLocacion.getText()) )
          {
            TableItem tbi = new TableItem(grilla, SWT.NONE);
            tbi.setText(0, tpLocacion.getText());
            tbi.setText(1, codLocacion.getText());
            tbi.setText(2, descripcion.getText());
            form.close();
            // Reapplies the column-width rule now that the row count has grown.
            if ( grilla.getItemCount() > 3 )
        	  tc_desc.setWidth(tc_min);
            else
  	          tc_desc.setWidth(tc_max);
          }
          else
          {
            MessageBox msnBox = new MessageBox(form, SWT.ICON_WARNING|SWT.YES);
            msnBox.setText("Locaciones");
            msnBox.setMessage("La Locación ya existe");
            msnBox.open();
          }
        }
        else
        {
          MessageBox msnBox = new MessageBox(form, SWT.ICON_WARNING|SWT.YES);
          msnBox.setText("Locaciones");
          msnBox.setMessage("Debe ingresar todos los datos de la Locación");
          msnBox.open();
        }
      }
    });
    action = new Button(form, SWT.NONE);
    action.setBounds(153, form.getBounds().height-65, 80, 25);
    action.setText("Cancelar");
    action.addListener(SWT.Selection, new Listener() {
      public void handleEvent(Event event) {
        form.close();
      }
    });
    form.open();
  }

  /**
   * Opens the same dialog filled from tbi; the row is rewritten only after a Yes confirmation, and
   * the dialog closes on either answer.
   */
  private void modificar(final TableItem tbi)
  { Shell form = (Shell)getForm();
  
    form.setText("Modificar Locación");
    setForm(tbi);
    Button action = new Button(form, SWT.NONE);
    action.setSize(80, 25);
    action.setLocation(67, form.getBounds().height-65);
    action.setText("Modificar");
    action.addListener(SWT.Selection, new Listener() {
      public void handleEvent(Event event) {
        if (  !tpLocacion.getText().trim().equals("") &&
              !codLocacion.getText().trim().equals("")   && 
              !descripcion.getText().trim().equals("") )
        {
          // With "MOD", checked rows are skipped, so the row being edited (the one checked when
          // Modificar was used) does not count as a duplicate of itself.
          if ( !existeLocacion("MOD", tpLocacion.getText(), codLocacion.getText()) )
          {
            MessageBox msnBox = new MessageBox(form, SWT.ICON_QUESTION|SWT.YES|SWT.NO);
            msnBox.setText("Modificar");
            msnBox.setMessage("¿Está seguro de Modificar la Locación?");
            if ( msnBox.open() == SWT.YES )
            {
             tbi.setText(0, tpLocacion.getText());
             tbi.setText(1, codLocacion.getText());
             tbi.setText(2, descripcion.getText());
            }
            form.close();
          }
          else
          {
            MessageBox msnBox = new MessageBox(form, SWT.ICON_WARNING|SWT.YES);
            msnBox.setText("Locaciones");
            msnBox.setMessage("La Locación modificada ya existe");
            msnBox.open();
          }
        }
        else
        {
        	MessageBox msnBox = new MessageBox(form, SWT.ICON_WARNING|SWT.YES);
          msnBox.setText("Locaciones");
          msnBox.setMessage("Debe ingresar todos los datos de la Locación");
          msnBox.open();
        }
      }
    });
    action = new Button(form, SWT.NONE);
    action.setSize(80, 25);
    action.setLocation(153, form.getBounds().height-65);
    action.setText("Cancelar");
    action.addListener(SWT.Selection, new Listener() {
      public void handleEvent(Event event) {
        form.close();
      }
    });
    form.open();
  }

  /**
   * Walks from the last row to the first, so disposing a row never shifts the index of a row still
   * to be visited.
   */
  private void eliminar()
  {
    TableItem tbi;
    int cont     = 0;

    if ( grilla.getItemCount() > 0 )
    {
      for(int i = grilla.getItemCount()-1; i >= 0; i--)
      {
        tbi = grilla.getItem(i);
        if ( tbi.getChecked() )
        {
          // cont counts checked rows whether or not the user confirms, so the warning below
          // appears only when no row was checked.
          cont++;
          MessageBox msnBox = new MessageBox(parent.getShell(), SWT.ICON_QUESTION|SWT.YES|SWT.NO);
          msnBox.setText("Eliminar Locación");
          msnBox.setMessage("¿Está seguro de Eliminar la Locación [ "+tbi.getText(0)+" ]?");
          int j = msnBox.open();
          if ( j == SWT.YES )
          {
       	    tbi.dispose();
         	  // The width rule is reapplied after each deletion, since the count may drop to three
         	  // or fewer.
         	  if ( grilla.getItemCount() > 3 )
        	    tc_desc.setWidth(tc_min);
        	  else
    	        tc_desc.setWidth(tc_max);
       	  }
        }
      }
    }
    if ( cont == 0 )
    {
      MessageBox msnBox = new MessageBox(parent.getShell(), SWT.ICON_WARNING|SWT.YES);
      msnBox.setText("Locaciones");
      msnBox.setMessage("Debe seleccionar una Locación");
      msnBox.open();
    }
  }

  /**
   * First step of the Buscar lookup: a modal country list. Aceptar turns the chosen country's text
   * into its code and opens the location list for it, passing this shell so that picker can close
   * both windows.
   */
  private void getPaises(final Campo campoCod, final Object objGlosa)
  {
    final Shell shell = new Shell(parent.getDisplay(), SWT.CLOSE|SWT.APPLICATION_MODAL);
    shell.setSize(275, 155);
    shell.setText("Países");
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
   * Second step: lists the locations of cdPais. Aceptar writes the chosen location's code into
   * campoCod and its displayed text into objGlosa, which must be a Campo, then closes both
   * pickers. Cerrar closes only this one, which returns the user to the country list.
   */
  private void getLocaciones(final Campo campoCod, final Object objGlosa, final String cdPais, final Composite compPaises)
  {
    final Shell shell = new Shell(parent.getDisplay(), SWT.CLOSE|SWT.APPLICATION_MODAL);
    shell.setSize(275, 155);
    shell.setText("Locaciones");
    shell.setImage(winLogo);
    shell.setBackground(parent.getDisplay().getSystemColor(SWT.COLOR_WHITE));
    Util.centraVentana(shell);
    final Locacion locaciones = new Locacion(shell, cdPais);
    Button seleccionar = new Button(shell, SWT.NONE);
    seleccionar.setSize(80, 25);
    seleccionar.setLocation(53, 90);
    seleccionar.setText("Aceptar");
    seleccionar.addListener(SWT.Selection, new Listener() {
      public void handleEvent(Event event) {
        campoCod.setText(locaciones.getCodigo(locaciones.getDocJAXB(cdPais), locaciones.getLista().getText()));
        ((Campo)objGlosa).setText(locaciones.getLista().getText());
        ((Shell)compPaises).close();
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
   * Reports a clash when any row's type cell equals the trimmed type given; the cell text itself
   * is not trimmed. Only the type is compared. With "MOD", checked rows are ignored.
   */
  private boolean existeLocacion(String tpAction, String tpLocacion, String codLocacion)
  {
    for (int i = 0; i < grilla.getItemCount(); i++) 
    { TableItem tmp = grilla.getItem(i);
   	  if ( tpAction.equals("MOD") )
      { if ( !tmp.getChecked() && tpLocacion.trim().equals(tmp.getText(0)) )
    	  return true;
      }
   	  else
        if ( tpLocacion.trim().equals(tmp.getText(0)) )
     	  return true;
    }
    return false;
  }
  /**
   * Returns the first of the six required types, in the order EO, ED, ADD, ADO, LRM, LEM, that
   * create did not record, or "" when all six are present.
   */
  private String getLocFaltante()
  { if ( ! locaciones.containsKey("EO") )  return "EO";
    if ( ! locaciones.containsKey("ED") )  return "ED";
    if ( ! locaciones.containsKey("ADD") ) return "ADD";
    if ( ! locaciones.containsKey("ADO") ) return "ADO";
    if ( ! locaciones.containsKey("LRM") ) return "LRM";
    if ( ! locaciones.containsKey("LEM") ) return "LEM";
    return "";
  }

  /**
   * Applies only when transito is "N". The origin-side types EO, ADO and LRM and the
   * destination-side types ED, ADD and LEM must or must not have a code starting with "CL",
   * depending on sentOp. Example: sentOp "I" with an EO row coded "CLABC" returns the first
   * message, and sentOp "S" with an ED row coded "CLABC" returns the last. An empty result means
   * the row passes.
   */
  private String validaSentOperacion(TableItem tbi)
  { if ( (tbi.getText(0).trim().equals("EO") || tbi.getText(0).trim().equals("ADO") || 
       tbi.getText(0).trim().equals("LRM")) && datosGrales.sentOp.getText().equals("I") && 
       tbi.getText(1).trim().startsWith("CL") && datosGrales.transito.getText().equals("N") )
    {
       return "Si la CPF es de Ingreso, las Locaciones EO, ADO y LRM no deben ser Chilenas";
    }
  	if ( (tbi.getText(0).trim().equals("EO") || tbi.getText(0).trim().equals("ADO") || 
      tbi.getText(0).trim().equals("LRM")) && datosGrales.sentOp.getText().equals("S") && 
      !tbi.getText(1).trim().startsWith("CL") && datosGrales.transito.getText().equals("N") )
    {
      return "Si la CPF es de Salida, las Locaciones EO, ADO y LRM deben ser Chilenas";
    }
    if ( (tbi.getText(0).trim().equals("ED") || tbi.getText(0).trim().equals("ADD") || 
      tbi.getText(0).trim().equals("LEM")) && datosGrales.sentOp.getText().equals("I") &&
      !tbi.getText(1).trim().startsWith("CL") && datosGrales.transito.getText().equals("N") )
    {
       return "Si la CPF es de Ingreso, las Locaciones ED, ADD y LEM deben ser Chilenas"; 
     }
     if ( (tbi.getText(0).trim().equals("ED") || tbi.getText(0).trim().equals("ADD") || 
       tbi.getText(0).trim().equals("LEM")) && datosGrales.sentOp.getText().equals("S") && 
       tbi.getText(1).trim().startsWith("CL") && datosGrales.transito.getText().equals("N") )
     {
        return "Si la CPF es de Salida, las Locaciones ED, ADD y LEM no deben ser Chilenas";
     }
    return "";
  }
  /**
   * Records each origin-side code in locOrigen and each destination-side code in locDestino, and
   * fails when the code is already recorded on the other side. Because each side checks the other,
   * a shared code is caught whichever row comes first: EO "ARBUE" followed by ED "ARBUE" fails on
   * the ED row. Rows of other types always pass.
   */
  private boolean validaOrigenDestino(TableItem tbi)
  { if ( tbi.getText(0).trim().equals("EO") || tbi.getText(0).trim().equals("ADO") || 
         tbi.getText(0).trim().equals("LRM") )
    {
     if ( locDestino.containsKey(tbi.getText(1).trim()) )
        return false;
      locOrigen.put(tbi.getText(1).trim(), "");
    }
    else
    if ( tbi.getText(0).trim().equals("ED") || tbi.getText(0).trim().equals("ADD") || 
         tbi.getText(0).trim().equals("LEM") )
      { if ( locOrigen.containsKey(tbi.getText(1).trim()) )
          return false;
        locDestino.put(tbi.getText(1).trim(), "");
      }
    return true;
  }
}
