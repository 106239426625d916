#!/usr/bin/env python3
# Stand-in for the NOXclass predict.py program, which cannot be had here. It is not the real
# classifier: it reads the two domain PDB files given with -b and -c and reports, as the
# crystal-packing percentage, the share of the atoms of both domains that lie farther than 4.5 A
# from every atom of the other domain (a small interface reads as crystal packing).
# The result line has the form NOX_class.printConsoleOutput parses. A file it cannot read
# makes it exit non-zero.
import sys


def atoms(path):
    with open(path) as f:
        return [tuple(float(line[c:c + 8]) for c in (30, 38, 46)) for line in f if line.startswith("ATOM")]


def far(domain, others):
    return sum(1 for a in domain
               if all(sum((p - q) ** 2 for p, q in zip(a, o)) > 20.25 for o in others))


args = sys.argv[1:]
a = atoms(args[args.index("-b") + 1])
b = atoms(args[args.index("-c") + 1])
percent = 100.0 * (far(a, b) + far(b, a)) / max(1, len(a) + len(b))
print("Type   % crystal packing % {:.2f} %".format(percent))
