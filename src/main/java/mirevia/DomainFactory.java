package mirevia;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.biojava.bio.structure.Chain;
import org.biojava.bio.structure.Group;
import org.biojava.bio.structure.Structure;

/**
 * Utility class for generating Domain objects
 * @see Domain
 * @see SubChain
 */

public class DomainFactory {

  /**
   * Private constructor: Domain objects are only built through the static getDomain methods.
   */
  private DomainFactory() {
  }

  /**
   * generate a domain from a domain file
   */
  public static Domain getDomain(File domainInputFile) {
    String line = null;
    List atoms = new ArrayList();
    String domainOrigin = null;
    int domainID=0;
    Atom at=null;
    

    //read in the domain ouput the array
    try {
      BufferedReader fileIn;
      // Lines are split on tabs and each field is trimmed. A line whose first field starts with
      // '>' sets the ID, and a later one overwrites it. Every other line must have exactly four
      // fields: name, x, y, z.
      fileIn = new BufferedReader(new InputStreamReader(new FileInputStream(domainInputFile)));
      line = fileIn.readLine();
      while (line != null) {
        String[] coor = line.split("\t");
        //trim each part
        for (int i = 0; i < coor.length; i++) {
          coor[i] = coor[i].trim();
        }
        //when reading in domain it has the ID
        //following the '>'
        if (coor[0].startsWith(">")) {
          domainID = Integer.parseInt(coor[0].substring(1));
        } else {
          if (coor.length == 4) {
            at = new Atom(coor[0],Double.parseDouble(coor[1]), Double.parseDouble(coor[2]), Double.parseDouble(coor[3]));
                atoms.add(at);
        } else {
          // Jumps to the catch below, so reading stops at the first malformed line. A non-numeric
          // ID or coordinate raises NumberFormatException instead, which is not caught here.
          throw new IOException("Domain Input Format Error");
        }
      }
      line = fileIn.readLine();
    }
    fileIn.close();
  }
    catch (IOException e) {
      System.out.println("Error reading domain input file :" + domainInputFile);
      System.out.println(e);
    } 
    // Reached even after a read error, holding only the atoms read before it. domainID stays 0 if
    // no '>' line was seen.
    return new Domain(domainOrigin,domainID,atoms,true);
   }
   
/**
 * generate a domain from a PDB structure and a domainDefinition: the atoms of the amino and hetatm
 * groups of each sub chain, in definition order. No atoms at all makes the Domain constructor throw.
 * @see DomainDefinition
 */
  public static Domain getDomain(Structure structure, DomainDefinition domainDef) {
    List<Atom> atoms = new ArrayList<Atom>();
    //first get the chains of the structure
    List chains = structure.getChains(0);
    //get the sudb domain definitions
    List subDomainDefinitions = domainDef.getSubDomainDefinitions();

    //loop through each sub domain definition
    Iterator l = subDomainDefinitions.iterator();
    boolean inDom = false;
    while (l.hasNext()) {
      SubChain sc = (SubChain) l.next();
      String s = sc.getBegin();
      String e = sc.getEnd();
      String chain = sc.getChain();

      //read the residues from the start to the end for the chain
      //loop through the chains of the PDB
      Chain c;
      Iterator i = chains.iterator();
      while (i.hasNext()) {
        c = (Chain) i.next();
        // Sub-chains are matched to PDB chains by exact name. Only model 0's chains are searched.
        if (chain.equals(c.getName())) {
          // Unbounded: every group. Otherwise from the group coded s through the one coded e,
          // codes compared as strings ignoring case ("52A" matches only itself); an e not among
          // the amino groups keeps collection going into the hetatm groups.
          inDom = sc.isUnbounded();
          //get the aminoaicd groups
          ArrayList aminoGroups = c.getGroups("amino");
          //while through the aminoacidgroup
          Iterator aminoIter = aminoGroups.iterator();
          while (aminoIter.hasNext()) {
            Group group = (Group) aminoIter.next();
            inDom = inDom || group.getPDBCode().equalsIgnoreCase(s);
            if (inDom) addAtoms(atoms, group, chain, true);
            inDom = inDom && (sc.isUnbounded() || !group.getPDBCode().equalsIgnoreCase(e));
        }
        //get the hetatom groups
        ArrayList hetAtomGroups = c.getGroups("hetatm");
        //while through the hetatmgroups
        Iterator hetIter = hetAtomGroups.iterator();
        while (hetIter.hasNext()) {
          Group group = (Group) hetIter.next();
          inDom = inDom || group.getPDBCode().equalsIgnoreCase(s);
          if (inDom) addAtoms(atoms, group, chain, false);
          inDom = inDom && (sc.isUnbounded() || !group.getPDBCode().equalsIgnoreCase(e));
      }
    }
      }
    }
    return new Domain(domainDef.getDomainOrigin(), domainDef.getDomainOriginID(), atoms, true);
  }

  /**
   * Appends the group's atoms as mirevia Atoms; amino is the record type (true for ATOM, false
   * for HETATM). No secondary structure is set.
   */
  private static void addAtoms(List<Atom> atoms, Group group, String chain, boolean amino) {
    for (org.biojava.bio.structure.Atom a : group.getAtoms()) {
      atoms.add(new Atom(String.valueOf(a.getPDBserial()), group.getPDBCode(), chain, a.getName(),
          group.getPDBName(), a.getX(), a.getY(), a.getZ(), amino, null, a.getTempFactor()));
    }
  }


}
