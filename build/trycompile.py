#!/usr/bin/env python3
"""Which files on build/excluded.txt compile now?  Run from the root after `mvn -q -B generate-sources`
(which makes R.java, unpacks the AARs and writes target/classpath.txt).

usage: python3 build/trycompile.py [--write] [--kotlin] [PATH_PREFIX ...]
Compiles every included Java file plus the excluded Java files under the given prefixes (default: all excluded),
dropping failing candidates until the rest compile. Prints the candidates that compile; --write takes them off
build/excluded.txt. Errors of every failing candidate go to target/trycompile-errors.txt.
The Kotlin files (included ones and candidates) are compiled first by kotlinc (the Maven plugin's compiler), against every Java source
(declarations only, as the Maven build does); a candidate .kt with errors fails. That step takes about a minute, so
it runs only with --kotlin, when a .kt file is a candidate, or when target/trycompile-kt doesn't exist yet.
--errors PREFIX...: compile the whole tree (nothing left out) and print the errors of the files under the prefixes.
"""
import os, re, subprocess, sys
ROOT = os.getcwd()
args = [a for a in sys.argv[1:] if not a.startswith('--')]
write = '--write' in sys.argv
import glob
cp = ':'.join(sorted(glob.glob(ROOT + '/target/aars/*/classes.jar') + glob.glob(ROOT + '/target/aars/*/libs/*.jar'))
              + [p for p in open(ROOT + '/target/classpath.txt').read().strip().split(':') if not p.endswith('.aar')])
M2 = os.path.expanduser('~/.m2/repository/org/jetbrains/')
KOTLINC = ['java', '-Xmx3g', '-cp', ':'.join(M2 + p for p in (
    'kotlin/kotlin-compiler-embeddable/2.2.10/kotlin-compiler-embeddable-2.2.10.jar',
    'kotlin/kotlin-stdlib/2.2.10/kotlin-stdlib-2.2.10.jar',
    'kotlin/kotlin-script-runtime/2.2.10/kotlin-script-runtime-2.2.10.jar',
    'kotlin/kotlin-reflect/1.6.10/kotlin-reflect-1.6.10.jar',
    'kotlin/kotlin-daemon-embeddable/2.2.10/kotlin-daemon-embeddable-2.2.10.jar',
    'intellij/deps/trove4j/1.0.20200330/trove4j-1.0.20200330.jar',
    'kotlinx/kotlinx-coroutines-core-jvm/1.8.0/kotlinx-coroutines-core-jvm-1.8.0.jar',
    'annotations/23.0.0/annotations-23.0.0.jar')), 'org.jetbrains.kotlin.cli.jvm.K2JVMCompiler']
lines = open(ROOT + '/build/excluded.txt').read().splitlines()
excluded = set(l.strip() for l in lines if l.strip() and not l.startswith('#'))
allsrc, allkt = [], []
for top in ('src/main/java', 'stubs'):
    for dp, _, fs in os.walk(os.path.join(ROOT, top)):
        for f in fs:
            if f.endswith('.java'):
                allsrc.append(os.path.relpath(os.path.join(dp, f), ROOT))
            elif f.endswith('.kt'):
                allkt.append(os.path.relpath(os.path.join(dp, f), ROOT))
def under(s):
    return not args or any(s.startswith(a) or s.startswith('src/main/java/' + a) for a in args)
if '--errors' in sys.argv:
    excluded = set()
cands = set(s for s in allsrc if s in excluded and under(s))
ktcands = set(s for s in allkt if s in excluded and under(s))
rfiles = []
for dp, _, fs in os.walk(ROOT + '/target/app-src'):
    rfiles += [os.path.join(dp, f) for f in fs if f == 'R.java']
if not rfiles:
    sys.exit('no R.java: run mvn -q -B generate-sources first')
out = ROOT + '/target/trycompile-out'
ktout = ROOT + '/target/trycompile-kt'
ktfailing = set()
if '--kotlin' in sys.argv or ktcands or '--errors' in sys.argv or not os.path.isdir(ktout):
    kts = [s for s in allkt if s not in excluded or s in ktcands]
    while kts:
        subprocess.run(['rm', '-rf', ktout])
        r = subprocess.run(KOTLINC + ['-d', ktout, '-cp', cp, '-nowarn', '-no-stdlib', '-jvm-target', '17']
                           + [os.path.join(ROOT, s) for s in kts + allsrc] + rfiles, capture_output=True, text=True)
        bad = set(os.path.relpath(os.path.join(ROOT, m), ROOT) for m in re.findall(r'^(\S+\.kt):\d+:\d+: error', r.stdout + r.stderr, re.M))
        if '--errors' in sys.argv:
            for line in (r.stdout + r.stderr).splitlines():
                if line.startswith(tuple(s for s in allkt if under(s))) or any(line.startswith(os.path.join(ROOT, s)) for s in allkt if under(s)):
                    print(line)
            break
        if r.returncode == 0:
            break
        if not bad or bad - ktcands:
            print('INCLUDED KOTLIN FILES FAIL:', *sorted(bad - ktcands), sep='\n  ')
            print((r.stdout + r.stderr)[:6000])
            sys.exit(1)
        ktfailing |= bad
        kts = [s for s in kts if s not in bad]
cp = ktout + ':' + cp
errs_all = {}
failing = set()
while True:
    files = [os.path.join(ROOT, s) for s in allsrc if (s not in excluded or s in cands) and s not in failing]
    open(ROOT + '/target/trycompile-files.txt', 'w').write('\n'.join(files + rfiles))
    r = subprocess.run(['javac', '-d', out, '-cp', cp, '-Xmaxerrs', '1000000', '-nowarn', '-proc:none',
                        '-encoding', 'UTF-8', '@' + ROOT + '/target/trycompile-files.txt'], capture_output=True, text=True)
    bad = set()
    for m in re.finditer(r'^(' + re.escape(ROOT) + r'/[^:\n]+\.java):\d+: error.*?(?=^' + re.escape(ROOT) + r'/|\Z)', r.stderr, re.M | re.S):
        rel = os.path.relpath(m.group(1), ROOT)
        bad.add(rel)
        errs_all.setdefault(rel, []).append(m.group(0))
    if r.returncode == 0 or '--errors' in sys.argv:
        break
    newly = bad & cands - failing
    broken = bad - cands
    if broken:
        print('INCLUDED FILES FAIL (fix these first):', *sorted(broken), sep='\n  ')
        print(r.stderr[:6000])
        sys.exit(1)
    if not newly:
        print(r.stderr[-4000:]); sys.exit(1)
    failing |= newly
if '--errors' in sys.argv:
    for k in sorted(errs_all):
        if under(k):
            print(''.join(errs_all[k]), end='')
    sys.exit(0)
ok = sorted((cands - failing) | (ktcands - ktfailing))
with open(ROOT + '/target/trycompile-errors.txt', 'w') as f:
    for k in sorted(failing):
        f.write(''.join(errs_all.get(k, [])[:1]) if False else ''.join(errs_all.get(k, [])))
print('compile now (%d):' % len(ok), *ok, sep='\n  ')
print('still failing: %d (errors in target/trycompile-errors.txt)' % len(failing))
if write and ok:
    keep = [l for l in lines if l.strip() not in set(ok)]
    open(ROOT + '/build/excluded.txt', 'w').write('\n'.join(keep) + '\n')
    print('build/excluded.txt updated')
