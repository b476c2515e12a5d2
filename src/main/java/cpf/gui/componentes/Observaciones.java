/*
 * Provides an SWT group titled Observaciones in which the user keeps a checkable two-column table
 * of Tipo and Contenido rows, fills it from a ContainerItem, and writes it into a JAXB Cpf object.
 * The constructor builds the widgets through init, so load and create can run right after
 * construction. Agregar and Modificar open a modal dialog from getForm, whose Lista and AreaText
 * are stored in the tipo and contenido fields and read back by that dialog's buttons. Eliminar
 * removes checked rows after confirmation. create requires a MOT row when the id is MOD or ACL,
 * and refuses rows with a blank cell.
 */
package cpf.gui.componentes;

import ProcesadorDocumentos.XMLHelpers.AttrContainer;
import ProcesadorDocumentos.XMLHelpers.ContainerItem;

import ferroviario.gui.form.actions.VersionAction;

import gui.componentes.AreaText;
import gui.componentes.Lista;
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

import properties.util.PropertiesUtil;

import tif.schema.DocumentoType;
import tif.schema.ObjectFactory;

public class Observaciones {
    private Composite parent;
    /**
     * Form code compared against MOD and ACL in create; either value makes a MOT row mandatory.
     */
    private String id;
    private Group composite;
    private Color guiColor;
    private Image winLogo;
    private Font fuente;
    /**
     * Created with SWT.CHECK; the check marks, not the SWT selection, decide which rows Modificar
     * and Eliminar act on.
     */
    private Table grilla;
    private TableColumn tc_contenido;
    /**
     * Contenido column widths: tc_max while the table has up to three rows, tc_min once it has
     * more; every path that adds or removes rows reapplies this rule.
     */
    private int tc_min = 303;
    private int tc_max = 320;

    /**
     * Controls of the most recently opened dialog; getForm replaces them on each call, so dialog
     * listeners read whichever dialog was built last.
     */
    private Lista tipo;
    private AreaText contenido;

    public Observaciones(Composite parent, String id, Color guiColor, Font fuente, Image winLogo) {
        this.parent = parent;
        this.id = id;
        this.guiColor = guiColor;
        this.fuente = fuente;
        this.winLogo = winLogo;
        // Widgets are built here, so the table and its columns exist before any other method is
        // called.
        init();
    }

    /**
     * Only positions the group; child widgets keep the fixed coordinates set in init.
     */
    public void setPropiedades(int x, int y, int l, int a) {
        composite.setBounds(new Rectangle(x, y, l, a));
    }

    public void init() {
        composite = new Group(parent, SWT.NONE);
        composite.setBackground(guiColor);
        composite.setFont(fuente);
        composite.setText("Observaciones");

        Link link = new Link(composite, SWT.NONE);
        link.setBounds(10, 20, 45, 15);
        link.setBackground(guiColor);
        link.setText("<a>Modificar</a>");
        link.addListener(SWT.Selection, new Listener() {
            public void handleEvent(Event event) {
                // Counts checked rows first so modificar runs only when exactly one is checked;
                // zero or several checks show a warning naming which case applies.
                int cont = 0;
                for(int i=0; i<grilla.getItemCount(); i++) {
                    TableItem tbi = grilla.getItem(i);
                    if(tbi.getChecked())
                        cont++;
                }
                if(cont == 1) {
                    for(int i=0; i<grilla.getItemCount(); i++) {
                        TableItem tbi = grilla.getItem(i);
                        if(tbi.getChecked()) {
                            modificar(tbi);
                            break;
                        }
                    }
                }
                else {
                    MessageBox msnBox = new MessageBox(parent.getShell(), SWT.YES | SWT.ICON_WARNING);
                    msnBox.setText("Observaciones");
                    if(cont == 0)
                        msnBox.setMessage("Debe seleccionar una Observación");
                    else
                        msnBox.setMessage("Debe seleccionar sólo una Observación");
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

        /*-- creamos la grilla --*/
        grilla = new Table(composite, SWT.FULL_SELECTION | SWT.BORDER | SWT.CHECK);
        grilla.setBounds(10, 40, 380, 69);
        grilla.setHeaderVisible(true);
        grilla.setLinesVisible(true);
        grilla.addSelectionListener(new SelectionListener() {
            TableItem selected = null;
            public void widgetDefaultSelected(SelectionEvent e) {
            }
            // Each selection event unchecks every row and then checks the event's row, so after
            // the event only that row is checked.
            public void widgetSelected(SelectionEvent e) {
                selected = (TableItem)e.item;
                for(int i=0; i<grilla.getItemCount(); i++) {
                    grilla.getItem(i).setChecked(false);
                }
                selected.setChecked(true);
            }
        });

        /*-- armamos las columnas --*/
        TableColumn tc = new TableColumn(grilla, SWT.LEFT);
        tc.setText("Tipo");
        tc.setWidth(56);
        tc_contenido = new TableColumn(grilla, SWT.LEFT);
        tc_contenido.setText("Contenido");
        // Starts at the wide width because the table is empty.
        tc_contenido.setWidth(tc_max);
    }

    public void load(ContainerItem cpf) {
        try {
            // Does nothing when the container is absent; rows already in the table are kept and
            // count when looking for duplicates.
            if(cpf.existContainer("Observaciones")) {
                AttrContainer atc = cpf.getContainer("Observaciones");
                Enumeration enm = atc.getItems();
                while(enm.hasMoreElements()) {
                    ContainerItem ci = (ContainerItem) enm.nextElement();
                    Properties prop = ci.getAttributes();
                    // Uses the non-MOD branch of existeObservacion. An entry counts as a duplicate
                    // only if its nombre and contenido both match one row's Tipo and Contenido. A
                    // missing attribute compares as the blank cell it leaves.
                    if(existeObservacion("LOAD", prop.getProperty("nombre", ""), prop.getProperty("contenido", "")))
                    {
                        MessageBox msnBox = new MessageBox(this.parent.getShell(), SWT.YES | SWT.ICON_ERROR);
                        msnBox.setText("Observaciones");
                        msnBox.setMessage("Observación duplicada. No se cargarán los datos contenidos en <Observaciones>");
                        msnBox.open();
                        // Rows added earlier in this loop are not kept as a result: the table is
                        // handed to Util.cleanGrilla and loading stops.
                        Util.cleanGrilla(grilla);
                        return;
                    }
                    TableItem item = new TableItem(grilla, SWT.NONE);
                    // An absent or empty attribute leaves that cell unset, so it reads back as an
                    // empty string.
                    if(prop.get("nombre") != null && !prop.get("nombre").equals(""))
                        item.setText(0, (String)prop.get("nombre"));
                    if(prop.get("contenido") != null && !prop.get("contenido").equals(""))
                        item.setText(1, (String)prop.get("contenido"));
                    // Width rule reapplied after each added row.
                    if(grilla.getItemCount() > 3)
                        tc_contenido.setWidth(tc_min);
                    else
                        tc_contenido.setWidth(tc_max);
                }
            }
        }
        catch(Exception e) {
          // Any exception is printed and swallowed; rows added before it stay in the table.
          e.printStackTrace();
        }
    }

    public boolean create(DocumentoType.CpfsType.CpfType cpf) {
        ObjectFactory objFactory = new ObjectFactory();
        // valid becomes true only on the success paths below, each set after the last call that
        // could throw, so the catch path returns false.
        boolean valid=false,isModOrAcl = false,isTpObMot = false;

        int loop=0,set=0,quiebre=0;
        try {
            if(grilla.getItemCount() > 0) {

                if(id.equals("MOD") || id.equals("ACL")) {
                    isModOrAcl = true;
                    for(int i=0; i<grilla.getItemCount(); i++) {  // Verifica que exista observacion del tipo MOT (motivo modificacion o aclaracion)
                        TableItem tbi = grilla.getItem(i);
                        if( ( tbi.getText(0).trim().equals("MOT") ) ){
                            isTpObMot=true;
                            break;
                        }
                    }
                }
                // isTpObMot can only become true in the MOD/ACL branch above, so this passes when
                // id is neither MOD nor ACL, or when it is one of them and some row's trimmed Tipo
                // is MOT. Example: id ACL with rows GEN and MOT passes; id ACL with only GEN shows
                // the MOT message and returns false.
                if( !isModOrAcl && !isTpObMot || (isModOrAcl && isTpObMot) )
                 {
                    // Runs once, since loop becomes 1 at the end; the break on quiebre leaves
                    // early, skipping setObservaciones so valid stays false.
                    do {
                        tif.schema.DocumentoType.CpfsType.CpfType.ObservacionesType observaciones = objFactory.createDocumentoTypeCpfsTypeCpfTypeObservacionesType();
                        MessageBox msnBox = new MessageBox(parent.getShell(), SWT.YES | SWT.ICON_ERROR);
                        msnBox.setText("Observaciones");

                        // Rows go in table order; the first row with a blank trimmed Tipo or
                        // Contenido shows a message and stops the whole build, discarding rows
                        // already collected.
                        for(int i = 0;i < grilla.getItemCount();i++) {
                            TableItem tbi = grilla.getItem(i);
                            tif.schema.DocumentoType.CpfsType.CpfType.ObservacionesType.ObservacionType observacion = objFactory.createDocumentoTypeCpfsTypeCpfTypeObservacionesTypeObservacionType();
                            if(tbi.getText(0).trim().equals("")) {
                                msnBox.setMessage("Debe ingresar Tipo para la observación " + tbi.getText(0));
                                msnBox.open();
                                quiebre=1;
                                break;
                            }
                            else {
                                observacion.setNombre(tbi.getText(0).trim());
                                set = 1;
                            }
                            if(tbi.getText(1).trim().equals("")) {
                                msnBox.setMessage("Debe ingresar Contenido para la observación " + tbi.getText(0));
                                msnBox.open();
                                quiebre=1;
                                break;
                            }
                            else {
                                observacion.setContenido(tbi.getText(1).trim());
                                set = 1;
                            }
                            // set is always 1 here, because a row that fails either check breaks
                            // out before reaching this point.
                            if(set!=0) {
                                observaciones.getObservacion().add(observacion);
                            }
                        }
                        if(quiebre!=0) {
                            break;
                        }
                        // Values written are the trimmed cell texts.
                        cpf.setObservaciones(observaciones);
                        valid = true;
                        loop=1;
                    }while(loop<1);
                }
                else {
                      MessageBox msnBox = new MessageBox(parent.getShell(), SWT.YES | SWT.ICON_ERROR);
                      msnBox.setText("Observaciones");
                      msnBox.setMessage("Debe ingresar el motivo de la Modificación o Aclaración (Observación de Tipo MOT)");
                      msnBox.open();
                      valid = false;
                }

            }
            else {
                // With an empty table, MOD and ACL fail for lack of a MOT row; other ids succeed
                // without setting Observaciones on cpf.
                if(id.equals("MOD") || id.equals("ACL")) {
                    MessageBox msnBox = new MessageBox(parent.getShell(), SWT.YES | SWT.ICON_ERROR);
                    msnBox.setText("Observaciones");
                    msnBox.setMessage("Debe ingresar el motivo de la Modificación o Aclaración (Observación de Tipo MOT)");
                    msnBox.open();
                    valid = false;
                }
                else
                    valid = true;
            }
        }
        catch(Exception e) {
          e.printStackTrace();
          MessageBox msnBox = new MessageBox(parent.getShell(), SWT.YES | SWT.ICON_ERROR);
          // Title prefixes the name from VersionAction.getNmSistema().
          msnBox.setText(VersionAction.getNmSistema() + " (Observaciones)");
          msnBox.setMessage("Error en el ingreso de datos");
          msnBox.open();
        }
        return valid;
    }

    private Composite getForm(){
      // Each call builds a new application-modal shell of 300 by 210, so the buttons placed at
      // height minus 65 sit at y 145.
      Shell form =  new Shell(parent.getDisplay(), SWT.CLOSE | SWT.APPLICATION_MODAL);
      form.setSize(300, 210);
      Util.centraVentana(form);
      form.setImage(winLogo);
      form.setBackground(guiColor);

      // Choices are the codes read from tipo-obs.xml under Util.getPATH(); the file is read again
      // on every call.
      tipo = new Lista(form, PropertiesUtil.getListaCodigo(PropertiesUtil.getJAXBObj(Util.getPATH() + "/src/ferroviario/gui/properties/tipo-obs.xml")));
      tipo.setPropiedades(10, 20, 75, 200);
      tipo.setEtiqueta("Tipo");
      contenido = new AreaText(form);
      contenido.setPropiedades(10, 45, 75, 200, 70);
      contenido.setEtiqueta("Contenido");
      // Contenido input is capped at 1024 characters.
      contenido.getCaja().setTextLimit(1024);
      return form;
    }

    private void setForm(TableItem tbi){
      // Must follow getForm, which creates tipo and contenido. The row's Tipo text is turned into
      // an id with PropertiesUtil.getIdCodigo on the same XML file, and that id is selected.
      tipo.setSeleccion(PropertiesUtil.getIdCodigo(PropertiesUtil.getJAXBObj(Util.getPATH() + "/src/ferroviario/gui/properties/tipo-obs.xml"), tbi.getText(0)));
      contenido.setText(tbi.getText(1));
    }

    private void agregar() {
      // The cast holds because getForm returns the Shell it creates.
      final Shell form = (Shell)getForm();
      form.setText("Agregar Observación");
      Button action = new Button(form, SWT.NONE);
      action.setBounds(67, form.getBounds().height - 65, 80, 25);
      action.setText("Agregar");
      action.addListener(SWT.Selection, new Listener() {
        public void handleEvent(Event event) {
          // Both fields must be non-blank after trimming; the untrimmed texts are stored, and no
          // duplicate check is made, so identical rows can be added.
          if(!tipo.getText().trim().equals("") && !contenido.getText().trim().equals("")) {
            TableItem tbi = new TableItem(grilla, SWT.NONE);
            tbi.setText(0, tipo.getText());
            tbi.setText(1, contenido.getText());
            form.close();
            // Width rule reapplied after the new row is added.
            if(grilla.getItemCount() > 3)
              tc_contenido.setWidth(tc_min);
            else
              tc_contenido.setWidth(tc_max);
          }
          else {
            MessageBox msnBox = new MessageBox(form, SWT.YES | SWT.ICON_WARNING);
            msnBox.setText("Observaciones");
            msnBox.setMessage("Debe ingresar todos los datos de la Observación");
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

    private void modificar(final TableItem tbi) {
      final Shell form = (Shell)getForm();
      form.setText("Modificar Observación");
      // Fills the fields with the row's current values before the buttons are added.
      setForm(tbi);
      Button action = new Button(form, SWT.NONE);
      action.setSize(80, 25);
      action.setLocation(67, form.getBounds().height - 65);
      action.setText("Modificar");
      action.addListener(SWT.Selection, new Listener() {
        public void handleEvent(Event event) {
          if(!tipo.getText().trim().equals("") && !contenido.getText().trim().equals("")){
            MessageBox msnBox = new MessageBox(form, SWT.YES | SWT.NO | SWT.ICON_QUESTION);
            msnBox.setText("Modificar");
            msnBox.setMessage("¿Está seguro de Modificar la Observación?");
            int j = msnBox.open();
            // Answering no still closes the dialog and leaves the row unchanged; only yes writes
            // the new texts, untrimmed, into the same TableItem.
            if(j == SWT.YES) {
                tbi.setText(0, tipo.getText());
                tbi.setText(1, contenido.getText());
          }
          form.close();
        }
        else {
            MessageBox msnBox = new MessageBox(form, SWT.YES | SWT.ICON_WARNING);
            msnBox.setText("Observaciones");
            msnBox.setMessage("Debe ingresar todos los datos de la Observación");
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
    if(grilla.getItemCount() > 0) {
      // Walks from the last row backwards so disposing a row does not shift the indices still to
      // be visited. Example: with rows 0 and 2 of three checked, row 2 is handled first and row 0
      // is still at index 0.
      for(int i= grilla.getItemCount()-1; i >= 0; i--) {
        TableItem tbi = grilla.getItem(i);
        if(tbi.getChecked()) {
          // cont counts checked rows whether or not the user confirms, so the warning below
          // appears only when nothing was checked, including an empty table.
          cont++;
          MessageBox msnBox = new MessageBox(parent.getShell(), SWT.YES | SWT.NO | SWT.ICON_QUESTION);
          msnBox.setText("Eliminar Observación");
          msnBox.setMessage("¿Está seguro de Eliminar la Observación [ " + tbi.getText(0) + " ]?");
          int j = msnBox.open();
          if(j == SWT.YES)
          {
              tbi.dispose();
            // Width rule reapplied after each confirmed removal.
            if(grilla.getItemCount() > 3)
              tc_contenido.setWidth(tc_min);
            else
              tc_contenido.setWidth(tc_max);
          }
        }
      }
    }
    if(cont == 0) {
      MessageBox msnBox = new MessageBox(parent.getShell(), SWT.YES | SWT.ICON_WARNING);
      msnBox.setText("Observaciones");
      msnBox.setMessage("Debe seleccionar una Observación");
      msnBox.open();
    }
  }

  /**
   * Compares the trimmed arguments against untrimmed cell texts, so a cell with surrounding spaces
   * never matches. With tpAction MOD, checked rows are skipped; any other value compares every
   * row.
   */
  private boolean existeObservacion(String tpAction, String tipo, String contenido) {
      for(int i=0; i<grilla.getItemCount(); i++) {
        TableItem tmp = grilla.getItem(i);
        if(tpAction.equals("MOD")) {
          if(!tmp.getChecked())
            if((tipo.trim().equals(tmp.getText(0)) && contenido.trim().equals(tmp.getText(1)))) {
              return true;
            }
        }
        else {
          if(tipo.trim().equals(tmp.getText(0)) && contenido.trim().equals(tmp.getText(1)))
              return true;
        }
      }
    // Also the result for an empty table.
    return false;
  }
}
