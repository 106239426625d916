/*
 * Holds the atoms of one model of a structure, identified by an ID string and a model number, and
 * derives views over them. Those views are filtered atom vectors, a chain ID set, residue groups,
 * domain selections and a BioJava amino-acid symbol list. Each query walks the atom vector in its
 * stored order, so that order decides which atoms fall inside a begin–end range. The constructors
 * store the atom vector and then call setResidues, which groups consecutive atoms into Residue
 * objects. getResidues(SubChain) and getDomain read that residue list, so it reflects the atoms as
 * they were at construction or at the last setResidues call.
 */
package mirevia;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

import org.biojava.bio.BioException;
import org.biojava.bio.seq.ProteinTools;
import org.biojava.bio.seq.io.SymbolTokenization;
import org.biojava.bio.symbol.FiniteAlphabet;
import org.biojava.bio.symbol.IllegalAlphabetException;
import org.biojava.bio.symbol.IllegalSymbolException;
import org.biojava.bio.symbol.SimpleSymbolList;
import org.biojava.bio.symbol.Symbol;

public class Protein {

	protected String pdbID;
	/**
	 * Shared by reference: the constructors store the caller's vector, getAtoms() returns it, and
	 * getAtoms(SubChain) can return it too, so edits through any of these change every later
	 * query.
	 */
	protected Vector<Atom> atoms;
	/**
	 * Only set by a constructor or setChains; getChainIDs does not read it and derives chain IDs
	 * from the atoms instead.
	 */
	protected ArrayList<String> chains;
	/**
	 * Built by setResidues; stays null after the no-argument constructor until setResidues is
	 * called with atoms present.
	 */
	private List<Residue> residues; 
	private int model;

	private SimpleSymbolList aminoAcidSeq;

	/**
	 * Leaves atoms and residues null, so any atom or residue query fails with NullPointerException
	 * until they are supplied.
	 */
	public Protein(){
	}

	// constructors
	public Protein(String protID, int model, Vector<Atom> atoms){
		pdbID = protID;
		this.model = model;
		this.atoms = atoms;
		setResidues();
	}

	public Protein(String protID, int model, ArrayList<String> chains, Vector<Atom> atoms){
		pdbID = protID;
		this.model = model;
		this.chains = chains;
		this.atoms = atoms;
		setResidues();
	}




	// methods
	public String getPdbID(){
		return pdbID;
	}

	public int getModel() {
		return model;
	}

	/**
	 * Returns the live field under a raw type, not a copy.
	 */
	public Vector getAtoms(){
		return atoms;
	}

	public Vector<Atom> getHetAtoms(){
		Vector<Atom> hetAtoms = new Vector<Atom>();
		for(Iterator i = atoms.iterator(); i.hasNext();){
			Atom atom = (Atom) i.next();
			if(atom.isHetAtom()){
				hetAtoms.add(atom);
			}
		}
		return hetAtoms;
	}

	public Vector<Atom> getH2OAtoms(){
		Vector<Atom> h2oAtoms = new Vector<Atom>();
		for(Iterator i = atoms.iterator(); i.hasNext();){
			Atom atom = (Atom) i.next();
			if(atom.isWater()){
				h2oAtoms.add(atom);
			}
		}
		return h2oAtoms;
	}

	/**
	 * Adds one entry per het atom rather than per residue, so a residue name repeats once for each
	 * of its atoms, and water is included.
	 */
	public Vector getHetAtomResidues(){
		Vector<String> hetAtomsResidues = new Vector<String>();
		for(Iterator i = atoms.iterator(); i.hasNext();){
			Atom atom = (Atom) i.next();
			if(atom.isHetAtom()){
				hetAtomsResidues.add(atom.getResidueSymbol());
			}
		}
		return hetAtomsResidues;
	}

	/**
	 * Excludes water by the residue name "HOH", compared case-insensitively, rather than by
	 * isWater as getH2OAtoms does.
	 */
	public Vector<String> getHetAtomResiduesNotWater(){
		Vector<String> hetAtomsResiduesNotWater = new Vector<String>();
		for(Iterator i = atoms.iterator(); i.hasNext();){
			Atom atom = (Atom) i.next();
			if(atom.isHetAtom() && !atom.getResidueSymbol().equalsIgnoreCase("HOH")){
				hetAtomsResiduesNotWater.add(atom.getResidueSymbol());
			}
		}
		return hetAtomsResiduesNotWater;
	}

	/**
	 * A TreeSet sorts and removes duplicates; atoms in chains B, A, B give the set [A, B].
	 */
	public Set<String> getChainIDs(){
		TreeSet<String> chains = new TreeSet<String>();
		for(Iterator i = atoms.iterator(); i.hasNext();){
			Atom atom = (Atom) i.next();
			chains.add(atom.getChainID());
		}
		return chains;
	}

	public Vector<Atom> getBackbone(){
		Vector<Atom> backbone = new Vector<Atom>();
		for(Iterator j = atoms.iterator(); j.hasNext();){
			Atom atom = (Atom) j.next();
			if(atom.isBackbone()) {
				backbone.addElement(atom);  
			}
		}
		// Shrinks the vector's capacity to its size; the contents are unchanged.
		backbone.trimToSize();
		return backbone;
	}


	public Vector<Atom> getSimpleBackbone(){
		Vector<Atom> backbone = new Vector<Atom>();
		for(Iterator j = atoms.iterator(); j.hasNext();){
			Atom atom = (Atom) j.next();
			if(atom.isCarbonAlpha()) {
				backbone.addElement(atom);  
			}
		}
		backbone.trimToSize();
		return backbone;
	}

	/**
	 * Concatenates the residues of each sub-chain definition in list order; overlapping
	 * definitions add the same residue twice. Every element must be a SubChain or the cast throws
	 * ClassCastException.
	 */
	public Domain getDomain(DomainDefinition domainDefinition){
		List subDomainDef = domainDefinition.getSubDomainDefinitions();
		List<Residue> domainResidues = new ArrayList<Residue>();
		for(Iterator li = subDomainDef.iterator(); li.hasNext();){
			SubChain sc = (SubChain) li.next();
			domainResidues.addAll(getResidues(sc));
		}
		return new Domain(domainDefinition.getDomainOrigin(), domainDefinition.getDomainOriginID(), domainResidues);
	}


	/**
	 * Like getDomain but collects C-alpha and side-chain pseudo-atoms from getSCAtoms, and builds
	 * the Domain through its atom-vector constructor with the flag true.
	 */
	public Domain getSCADomain(DomainDefinition domainDefinition){
		List subDomainDef = domainDefinition.getSubDomainDefinitions();
		Vector<Atom> domainAtoms = new Vector<Atom>();
		for(Iterator li = subDomainDef.listIterator(); li.hasNext();){
			SubChain sc = (SubChain) li.next();
			domainAtoms.addAll(getSCAtoms(sc));
		}
		domainAtoms.trimToSize();
		return new Domain(domainDefinition.getDomainOrigin(), domainDefinition.getDomainOriginID(), 
				domainAtoms, true);
	}



	/**
	 * Returns atoms for a sub-chain in stored order. A named chain without bounds yields all its
	 * atoms. A named chain with bounds yields atoms from the first one whose residue serial equals
	 * begin up to the atoms carrying the end serial. The anonymous cases apply the same range over
	 * every chain, or return the whole atom vector.
	 */
	public Vector<Atom> getAtoms(SubChain sc){
		Vector<Atom> subChainAtoms = new Vector<Atom>();
		// Once begin is seen this stays true for the rest of the scan; if begin never matches, the
		// result stays empty, yet reaching end still stops the scan.
		boolean flag = false;

		// Choose atoms of specified chains, continuous    
		if(!sc.isAnonymous()){
			//-------- Unbounded --------
			if(sc.isUnbounded()){
				for(Iterator j = atoms.iterator(); j.hasNext();){
					Atom atom = (Atom) j.next();
					if(atom.getChainID().equals(sc.getChain())){
						subChainAtoms.add(atom);
					}
				}
			}
			else{
				for(Iterator j = atoms.iterator(); j.hasNext();){
					Atom atom = (Atom) j.next();
					if(atom.getChainID().equals(sc.getChain())){	
						if(atom.getResidueSerialNumber().equalsIgnoreCase(sc.getBegin()))
							flag = true;
						if(flag){
							subChainAtoms.add(atom);
						}
						// For begin "10" and end "12", with residues 9, 10, 11, 12, 12, 13 in
						// order, atoms of 10, 11 and both 12s are kept; the scan stops after
						// reading the first 13 atom, which is not added.
						if(atom.getResidueSerialNumber().equalsIgnoreCase(sc.getEnd())){
							// The inner loop takes the remaining atoms that carry the end serial, if
							// the range began. The scan then stops.
							while(j.hasNext() && atom.getResidueSerialNumber().equalsIgnoreCase(sc.getEnd())){
								atom = (Atom) j.next();
								if(flag && atom.getResidueSerialNumber().equalsIgnoreCase(sc.getEnd()))
									subChainAtoms.add(atom);							
							}
							break;
						}
					}
				}
			}
		} // end of "choose specified chains, continuous"
		else{ 
			// Serials are matched without regard to chain, so the range starts at the first atom
			// in any chain whose serial equals begin.
			if(!sc.isUnbounded()){ // Choose all atoms within begin and end
				for(Iterator j = atoms.iterator(); j.hasNext();){
					Atom atom = (Atom) j.next();
					if(atom.getResidueSerialNumber().equalsIgnoreCase(sc.getBegin()))
						flag = true;
					if(flag)
						subChainAtoms.add(atom);
					if(atom.getResidueSerialNumber().equalsIgnoreCase(sc.getEnd())){
						while(j.hasNext() && atom.getResidueSerialNumber().equalsIgnoreCase(sc.getEnd())){
							atom = (Atom) j.next();
							if(flag && atom.getResidueSerialNumber().equalsIgnoreCase(sc.getEnd()))
								subChainAtoms.add(atom);							
						}
						break;
					}					
				}
			}
			else{ // Choose all atoms of all chains
				// Returns the field itself, so the trimToSize below trims the protein's own vector
				// and callers share it.
				subChainAtoms = atoms;
			}
		}	
		subChainAtoms.trimToSize();
		return subChainAtoms;
	}

	/**
	 * For each residue in the selection, emits the C-alpha atom plus an "SCA" pseudo-atom made
	 * from the average of the buffered side-chain atoms. The selection cases mirror getAtoms:
	 * named or anonymous, each bounded or unbounded. Every branch repeats the same per-atom step,
	 * including the tail loop that consumes atoms carrying the end serial.
	 */
	public Vector<Atom> getSCAtoms(SubChain sc){
		Vector<Atom> subChainAtoms = new Vector<Atom>();
		Vector<Atom> sideChain = new Vector<Atom>();
		boolean flag = false;
		// Carries across residues and chains; the pseudo-atom takes its serials, chain, name and
		// other fields from the most recent C-alpha seen.
		Atom carbonAtom = null;
		// Starts empty, so the first atom always resets the side-chain buffer unless its residue
		// name is empty.
		String residue = new String();

		// Choose atoms of specified chains, continuous    
		if(!sc.isAnonymous()){
			//-------- Unbounded --------
			if(sc.isUnbounded()){
				for(Iterator j = atoms.iterator(); j.hasNext();){
					Atom atom = (Atom) j.next();
					if(atom.getChainID().equals(sc.getChain())){
						// The buffer resets only when the residue name changes, not after a
						// pseudo-atom is emitted. Because this check runs before the emit check,
						// an atom that both starts a new name and would trigger emission finds the
						// buffer already cleared.
						if(!atom.getResidueSymbol().equalsIgnoreCase(residue)){
							sideChain = new Vector<Atom>();
							residue = atom.getResidueSymbol();
						}
						if(atom.isCarbonAlpha()){
							subChainAtoms.add(atom);
							carbonAtom = atom;
						}
						if(atom.isSideChain()){
							sideChain.add(atom);
						}
						// A pseudo-atom is emitted, while the buffer holds atoms, on a nitrogen or
						// at the last atom of the whole atom list. In the chain branches that
						// last-atom case fires only when that atom belongs to this chain.
						if((atom.isNitrogen() || !j.hasNext()) && !sideChain.isEmpty()){
							// With no C-alpha seen yet, carbonAtom is null and the
							// NullPointerException falls through to copying the current atom's
							// fields. Coordinates start at 0, 0, 0.
							Atom sca = null;
							try{
								sca = new Atom(carbonAtom.getAtomSerialNumber(), carbonAtom.getResidueSerialNumber(), 
										carbonAtom.getChainID(), "SCA", carbonAtom.getResidueSymbol(), 
										0, 0, 0, carbonAtom.getType(), carbonAtom.getSS(), carbonAtom.getBfactor());
							}
							catch(NullPointerException e){
								sca = new Atom(atom.getAtomSerialNumber(), atom.getResidueSerialNumber(), 
										atom.getChainID(), "SCA", atom.getResidueSymbol(), 
										0, 0, 0, atom.getType(), atom.getSS(), atom.getBfactor());
							}
							for(Iterator k = sideChain.iterator(); k.hasNext();){
								Atom sa = (Atom) k.next();
								sca.add(sa);
							}
							// Scales the accumulated pseudo-atom by one over the buffer size, 0.25
							// for four side-chain atoms. The non-empty check above keeps the
							// divisor nonzero.
							sca.scalar(1.0/sideChain.size());
							subChainAtoms.add(sca);
						}
					}
				}
			}		
			else{
				for(Iterator j = atoms.iterator(); j.hasNext();){
					Atom atom = (Atom) j.next();
					if(atom.getChainID().equals(sc.getChain())){
						if(atom.getResidueSerialNumber().equalsIgnoreCase(sc.getBegin()))
							flag = true;
						if(flag){
							if(!atom.getResidueSymbol().equalsIgnoreCase(residue)){
								sideChain = new Vector<Atom>();
								residue = atom.getResidueSymbol();
							}
							if(atom.isCarbonAlpha()){
								subChainAtoms.add(atom);
								carbonAtom = atom;
							}
							if(atom.isSideChain()){
								sideChain.add(atom);							
							}
							if((atom.isNitrogen() || !j.hasNext()) && !sideChain.isEmpty()){
								Atom sca = null;
								try{
									sca = new Atom(carbonAtom.getAtomSerialNumber(), carbonAtom.getResidueSerialNumber(), 
											carbonAtom.getChainID(), "SCA", carbonAtom.getResidueSymbol(), 
											0, 0, 0, carbonAtom.getType(), carbonAtom.getSS(), carbonAtom.getBfactor());
								}
								catch(NullPointerException e){
									sca = new Atom(atom.getAtomSerialNumber(), atom.getResidueSerialNumber(), 
											atom.getChainID(), "SCA", atom.getResidueSymbol(), 
											0, 0, 0, atom.getType(), atom.getSS(), atom.getBfactor());
								}
								for(Iterator k = sideChain.iterator(); k.hasNext();){
									Atom sa = (Atom) k.next();
									sca.add(sa);
								}
								sca.scalar(1.0/sideChain.size());
								subChainAtoms.add(sca);
							}
						}
						// Unlike getAtoms, this tail loop applies the per-atom step without
						// testing flag or chain, to every following atom that carries the end
						// serial.
						if(atom.getResidueSerialNumber().equalsIgnoreCase(sc.getEnd())){
							while(j.hasNext() && atom.getResidueSerialNumber().equalsIgnoreCase(sc.getEnd())){
								atom = (Atom) j.next();
								if(!atom.getResidueSymbol().equalsIgnoreCase(residue)){
									sideChain = new Vector<Atom>();
									residue = atom.getResidueSymbol();
								}
								if(atom.isCarbonAlpha()){
									subChainAtoms.add(atom);
									carbonAtom = atom;
								}
								if(atom.isSideChain()){
									sideChain.add(atom);
								}
								if((atom.isNitrogen() || !j.hasNext()) && !sideChain.isEmpty()){
									Atom sca = null;
									try{
										sca = new Atom(carbonAtom.getAtomSerialNumber(), carbonAtom.getResidueSerialNumber(), 
												carbonAtom.getChainID(), "SCA", carbonAtom.getResidueSymbol(), 
												0, 0, 0, carbonAtom.getType(), carbonAtom.getSS(), carbonAtom.getBfactor());
									}
									catch(NullPointerException e){
										sca = new Atom(atom.getAtomSerialNumber(), atom.getResidueSerialNumber(), 
												atom.getChainID(), "SCA", atom.getResidueSymbol(), 
												0, 0, 0, atom.getType(), atom.getSS(), atom.getBfactor());
									}
									for(Iterator k = sideChain.iterator(); k.hasNext();){
										Atom sa = (Atom) k.next();
										sca.add(sa);
									}
									sca.scalar(1.0/sideChain.size());
									subChainAtoms.add(sca);
								}
							}
							break;
						}
					}
				}
			}
		} // end of "choose specified chains, continuous"
		else{ 
			// Processes every atom of every chain with the same per-atom step, with no range test.
			if(sc.isUnbounded()){ // Choose all atoms of all chains
				for(Iterator j = atoms.iterator(); j.hasNext();){
					Atom atom = (Atom) j.next();
					if(!atom.getResidueSymbol().equalsIgnoreCase(residue)){
						sideChain = new Vector<Atom>();
						residue = atom.getResidueSymbol();
					}
					if(atom.isCarbonAlpha()){
						subChainAtoms.add(atom);
						carbonAtom = atom;
					}
					if(atom.isSideChain()){
						sideChain.add(atom);
					}
					if((atom.isNitrogen() || !j.hasNext()) && !sideChain.isEmpty()){
						Atom sca = null;
						try{
							sca = new Atom(carbonAtom.getAtomSerialNumber(), carbonAtom.getResidueSerialNumber(), 
									carbonAtom.getChainID(), "SCA", carbonAtom.getResidueSymbol(), 
									0, 0, 0, carbonAtom.getType(), carbonAtom.getSS(), carbonAtom.getBfactor());
						}
						catch(NullPointerException e){
							sca = new Atom(atom.getAtomSerialNumber(), atom.getResidueSerialNumber(), 
									atom.getChainID(), "SCA", atom.getResidueSymbol(), 
									0, 0, 0, atom.getType(), atom.getSS(), atom.getBfactor());
						}
						for(Iterator k = sideChain.iterator(); k.hasNext();){
							Atom sa = (Atom) k.next();
							sca.add(sa);
						}
						sca.scalar(1.0/sideChain.size());
						subChainAtoms.add(sca);
					}
				}				
			}
			else{ // Choose all atoms within begin and end
				for(Iterator j = atoms.iterator(); j.hasNext();){
					Atom atom = (Atom) j.next();
					if(atom.getResidueSerialNumber().equalsIgnoreCase(sc.getBegin()))
						flag = true;
					if(flag){
						if(!atom.getResidueSymbol().equalsIgnoreCase(residue)){
							sideChain = new Vector<Atom>();
							residue = atom.getResidueSymbol();
						}
						if(atom.isCarbonAlpha()){
							subChainAtoms.add(atom);
							carbonAtom = atom;
						}
						if(atom.isSideChain()){
							sideChain.add(atom);
						}
						if((atom.isNitrogen() || !j.hasNext()) && !sideChain.isEmpty()){
							Atom sca = null;
							try{
								sca = new Atom(carbonAtom.getAtomSerialNumber(), carbonAtom.getResidueSerialNumber(), 
										carbonAtom.getChainID(), "SCA", carbonAtom.getResidueSymbol(), 
										0, 0, 0, carbonAtom.getType(), carbonAtom.getSS(), carbonAtom.getBfactor());
							}
							catch(NullPointerException e){
								sca = new Atom(atom.getAtomSerialNumber(), atom.getResidueSerialNumber(), 
										atom.getChainID(), "SCA", atom.getResidueSymbol(), 
										0, 0, 0, atom.getType(), atom.getSS(), atom.getBfactor());
							}
							for(Iterator k = sideChain.iterator(); k.hasNext();){
								Atom sa = (Atom) k.next();
								sca.add(sa);
							}
							sca.scalar(1.0/sideChain.size());
							subChainAtoms.add(sca);
						}
					}
					if(atom.getResidueSerialNumber().equalsIgnoreCase(sc.getEnd())){
						while(j.hasNext() && atom.getResidueSerialNumber().equalsIgnoreCase(sc.getEnd())){
							atom = (Atom) j.next();
							if(!atom.getResidueSymbol().equalsIgnoreCase(residue)){
								sideChain = new Vector<Atom>();
								residue = atom.getResidueSymbol();
							}
							if(atom.isCarbonAlpha()){
								subChainAtoms.add(atom);
								carbonAtom = atom;
							}
							if(atom.isSideChain()){
								sideChain.add(atom);	
							}
							if((atom.isNitrogen() || !j.hasNext()) && !sideChain.isEmpty()){
								Atom sca = null;
								try{
									sca = new Atom(carbonAtom.getAtomSerialNumber(), carbonAtom.getResidueSerialNumber(), 
											carbonAtom.getChainID(), "SCA", carbonAtom.getResidueSymbol(), 
											0, 0, 0, carbonAtom.getType(), carbonAtom.getSS(), carbonAtom.getBfactor());
								}
								catch(NullPointerException e){
									sca = new Atom(atom.getAtomSerialNumber(), atom.getResidueSerialNumber(), 
											atom.getChainID(), "SCA", atom.getResidueSymbol(), 
											0, 0, 0, atom.getType(), atom.getSS(), atom.getBfactor());
								}
								for(Iterator k = sideChain.iterator(); k.hasNext();){
									Atom sa = (Atom) k.next();
									sca.add(sa);
								}
								sca.scalar(1.0/sideChain.size());
								subChainAtoms.add(sca);
							}	
						}
						break;
					}							
				}	
			}		
		}	
		subChainAtoms.trimToSize();
		return subChainAtoms;
	}

	/**
	 * For each C-alpha atom, scans the whole BioJava protein alphabet and appends the token of
	 * each symbol whose name equals the residue name, ignoring case. A residue name matching no
	 * symbol adds nothing. The token string is then parsed into a symbol list.
	 */
	public SimpleSymbolList getSequence(){
		StringBuffer aminoAcidSequence = new StringBuffer();
		FiniteAlphabet aminoAcidAlph = ProteinTools.getAlphabet();
		try{
			SymbolTokenization aminoAcidToke = aminoAcidAlph.getTokenization("token");
			for(Iterator i = atoms.iterator(); i.hasNext();){
				Atom atom = (Atom) i.next();
				if(atom.isCarbonAlpha()){
					for (Iterator j = aminoAcidAlph.iterator(); j.hasNext(); ) {
						Symbol s = (Symbol) j.next();
						if(s.getName().equalsIgnoreCase(atom.getResidueSymbol()))
							aminoAcidSequence.append(aminoAcidToke.tokenizeSymbol(s));		
					}
				}				
			}
			// On any BioJava exception, the catches below print it and the method returns null
			// instead of a list.
			return new SimpleSymbolList(aminoAcidToke, aminoAcidSequence.toString());
		}
		catch(IllegalSymbolException e) { System.out.println(e); }
		catch(IllegalAlphabetException e) { System.out.println(e); }
		catch(BioException e) { System.out.println(e); }
		return null;		
	}


	/**
	 * Selects residues of a sub-chain from the residue list built by setResidues, so it needs that
	 * list to exist. Except for the "SCOL" branch, only residues whose getType() is true are kept.
	 * A bounded range ends at the first residue whose number equals end, since each residue is one
	 * unit.
	 */
	public List<Residue> getResidues(SubChain sc){
		List<Residue> subChainResidues = new ArrayList<Residue>();
		boolean flag = false;

		if(sc.isAnonymous()){
			if(sc.isUnbounded()){
				for(Iterator j = residues.iterator(); j.hasNext();){
					Residue residue = (Residue) j.next();
					if(residue.getType()){
						subChainResidues.add(residue);
					}
				}
			}
			else{
				for(Iterator j = residues.iterator(); j.hasNext();){
					Residue residue = (Residue) j.next();
					if(residue.getNumber().equalsIgnoreCase(sc.getBegin()))
						flag = true;
					if(flag && residue.getType()){
						subChainResidues.add(residue);
					}
					if(residue.getNumber().equalsIgnoreCase(sc.getEnd())){
						break;
					}
				}
			}
		} // end of anonymous sub chains
		else{ 
			if(sc.isUnbounded()){ // Choose all residues of the chain
				for(Iterator j = residues.iterator(); j.hasNext();){
					Residue residue = (Residue) j.next();
					if(residue.getChain().equals(sc.getChain())){
						if(residue.getType()){
							subChainResidues.add(residue);
						}
					}
				}
			}
			else{ // Choose residues of the chain within begin and end
				for(Iterator j = residues.iterator(); j.hasNext();){
					Residue residue = (Residue) j.next();
					if(residue.getChain().equals(sc.getChain())){
						if(residue.getNumber().equalsIgnoreCase(sc.getBegin()))
							flag = true;
						// With chain A, begin "5" and end "7", and residue A6 having type false,
						// origin "SCOL" returns A5, A6 and A7, while other origins return A5 and
						// A7.
						if(sc.getOrigin().equals("SCOL")){
							if(flag){
								subChainResidues.add(residue);
							}
						}
						else{ // other origins keep only residues whose type is set
							if(flag && residue.getType()){
								subChainResidues.add(residue);
							}
						}
						if(residue.getNumber().equalsIgnoreCase(sc.getEnd())){
							break;
						}
					}							
				}	
			}		
		}	
		return subChainResidues;
	}


	/**
	 * Returns the live list under a raw type.
	 */
	public List getResidues(){
		return residues;
	}


	/**
	 * Replaces the residue list by grouping runs of consecutive atoms whose Residue keys (name,
	 * serial, chain) compare equal. An empty atom vector leaves an empty list.
	 */
	public void setResidues(){
		residues = new ArrayList<Residue>();
		ArrayList<Atom> residueAtoms = new ArrayList<Atom>();
		Residue previousResidue, thisResidue;

		if(atoms.isEmpty())
			return;
		Atom lastAtom = atoms.get(atoms.size()-1);
		// Seeding the previous key from the first atom makes that atom join the open group instead
		// of closing an empty one.
		previousResidue = new Residue(atoms.get(0).getResidueSymbol(),
				atoms.get(0).getResidueSerialNumber(), atoms.get(0).getChainID());
		for(Iterator i = atoms.iterator(); i.hasNext();){
			Atom atom = (Atom) i.next();
			thisResidue =  new Residue(atom.getResidueSymbol(), 
					atom.getResidueSerialNumber(), atom.getChainID());
			// Atoms a1 and a2 of residue 1 and a3 of residue 2, with a3 last: a1 and a2 join one
			// group, then a3 closes [a1, a2] and is added alone, giving two residues.
			if(atom.equals(lastAtom)){
				// A last atom of a residue of its own, such as a water, first closes the group before it.
				if(!thisResidue.equals(previousResidue)){
					residues.add(new Residue(residueAtoms));
					residueAtoms = new ArrayList<Atom>();
				}
				residueAtoms.add(atom);
				residues.add(new Residue(residueAtoms));
			}
			else if(thisResidue.equals(previousResidue)){
				residueAtoms.add(atom);
			}
			else{
				residues.add(new Residue(residueAtoms));
				residueAtoms = new ArrayList<Atom>();
				residueAtoms.add(atom);
			}
			previousResidue = thisResidue;
		}
	}


	/**
	 * Writes to a file named by the ID plus ".txt" in the working directory: a header with the
	 * atom count, then each atom's toString. An IOException is printed, not rethrown.
	 */
	public void print2File(){
		try{
			PrintWriter fileOut = new PrintWriter(new FileWriter(pdbID+".txt"));
			fileOut.println("Pdb ID: " + pdbID + ", Number of Atoms: " + atoms.size());

			for(Iterator i = atoms.iterator(); i.hasNext();){
				fileOut.println(i.next().toString());
			}
			fileOut.close();
		}
		catch(IOException e){
			System.out.println(e);
		}
	}




	public SimpleSymbolList getAminoAcidSeq() {
		return aminoAcidSeq;
	}



	/**
	 * Takes a raw list, so no element type is checked when it is stored.
	 */
	public void setChains(ArrayList chains) {
		this.chains = chains;
	}



	public ArrayList getChains() {
		return chains;
	}


}
