#!/bin/sh
# Stand-in for CompuCell3D's runScript.sh (CompuCell3D is served by no registry): runs the plain 2-D
# Cellular Potts stand-in CompuCell3D.java that lies beside this script (Java's source launcher, no build):
#     sh runScript.sh -i <Settings.xml> -o <output directory> -f <output frequency>
# It can be linked to where the code looks for CompuCell3D, e.g. /opt/cc3d-3.6.2/runScript.sh.
exec java "$(dirname "$(readlink -f "$0")")/CompuCell3D.java" "$@"
